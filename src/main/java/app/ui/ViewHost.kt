package app.ui

import app.view.FrameSignal
import app.view.LayoutSignal
import app.view.RenderSignal
import com.brirolia.mindly.library.other.GRealViewMap

/**
 * What a rendered tree shares with the view group hosting it: the render signals the tree raises
 * (the view group subscribes to actions), the real views registered under an identifier during
 * the last layout, and the animation steps run on each frame.
 */
class ViewHost {
    val actions = SignalChannel<RenderSignal>()
    val entries = GRealViewMap()
    val animation = AnimationClock()

    /**
     * Asks the view group to build and lay out the tree again.
     */
    fun requestLayout() {
        actions.send(LayoutSignal)
    }

    /**
     * Asks for frames until time; see FrameSignal.
     */
    fun requestFrames(time: Double) {
        actions.send(FrameSignal(time))
    }
}
