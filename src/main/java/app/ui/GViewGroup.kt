/*
 * Hosts a tree built by layoutFunction inside an Android view, rebuilds that tree in onMeasure and
 * drives animation frames. Signals from host.actions arrive in onRenderSignal. A layout signal
 * either requests a relayout or, while a frame or a layout is in progress, is only counted. A
 * frame signal either runs onFrame at once or schedules one FrameCallback through frameClock.
 * onFrame advances the host's animation and turns any layout signals raised meanwhile into one
 * requestLayout. onMeasure rebuilds the tree when needsLayout is set or the size changed;
 * otherwise it only re-measures the children.
 */
package app.ui

import android.app.Activity
import android.graphics.Point
import android.view.View
import app.libtest.AnimationState
import app.libtest.FrameCallback
import app.libtest.FrameListener
import app.view.ClipView
import app.view.ComponentRoots
import app.view.Disposable
import app.view.FrameSignal
import app.view.LayoutSignal
import app.util.Logger
import app.view.RelayoutSource
import app.view.RenderSignal
import app.view.Size
import app.view.ViewResolver
import com.brirolia.mindly.base.CompositeView
import com.brirolia.mindly.highlights.AppGlobals
import com.brirolia.mindly.library.generated.DisposeBag
import com.brirolia.mindly.library.generated.GView
import com.brirolia.mindly.library.other.GComponentHolder
import com.brirolia.mindly.library.other.GRealViewMap
import util.MindmapUtils

class GViewGroup(activity: Activity) : CompositeView(activity), FrameListener {
    companion object {
        val TAG: String = "GViewGroup"
    }

    var layout: ClipView? = null
    private val frameClock: AnimationState = AnimationState()
    private val componentHolder: GComponentHolder = GComponentHolder()
    private val host = ViewHost()
    val rootContext: ViewResolver
    /**
     * Above zero only inside onFrame; each layout signal during the frame adds one, so a value
     * above 1 means a relayout was asked for.
     */
    private var measureDepth = 0
    /**
     * Above zero only while onRenderSignal calls requestLayout, so layout signals raised during
     * that call are absorbed.
     */
    private var layoutDepth = 0
    @JvmField
    var layoutFunction: ((ViewResolver, Size) -> ClipView)? = null
    /**
     * Layout-unit size of the last rebuild; onMeasure compares it with the new size to decide
     * whether the tree must be built again.
     */
    private var lastSize: Size? = null
    /**
     * Set when layoutFunction or what it shows changed: the next measure builds the tree again
     * even at the same size.
     */
    @JvmField
    var needsLayout: Boolean = true

    init {
        val disposeBag = DisposeBag()
        setClipChildren(false)
        setClipToPadding(false)
        componentHolder.attach(this)
        val disposables = mutableListOf<Disposable>()
        MeasuredObjectGuard("view-factory")
        setLayerType(View.LAYER_TYPE_HARDWARE, null)
        val rootPath = Path2.create("")
        // Created once; each rebuild reuses it and only replaces its block.
        rootContext = ViewResolver(rootPath, null)
        // Overdue frame signals reach onFrame through this listener.
        frameClock.listener = this

            val disposable1: Disposable = host.actions
            .subscribe { onRenderSignal(it) }
        disposeBag.store.items.add(disposable1)
    }

    fun onRenderSignal(signal: RenderSignal) {
        if (signal is LayoutSignal) {
            // Relayout requests arriving during a frame or a layout pass are only counted.
            if (measureDepth > 0) {
                measureDepth++
            } else if (layoutDepth > 0) {
                layoutDepth++
            } else {
                layoutDepth = 1
                needsLayout = true
                requestLayout()
                layoutDepth = 0
            }
        } else if (signal is FrameSignal) {
            val time = signal.time
            val clock = frameClock
            val now = MindmapUtils.currentTimeSeconds()
            // The requested time has passed, so the frame runs now unless a callback is already
            // pending, which will run it instead.
            if (time - now < 0.0) {
                if (clock.pendingFrame == null) {
                    clock.listener?.onFrame(now)
                }
            } else {
                // Keeps the latest requested time so that several signals share one pending
                // callback.
                clock.targetTime = maxOf(clock.targetTime, time)
                clock.view = this
                if (clock.pendingFrame == null) {
                    val callback = FrameCallback(clock)
                    clock.pendingFrame = callback
                    postOnAnimation(callback)
                }
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        Logger.logDebug(TAG, "onMeasure")
        val widthMode: Int = MeasureSpec.getMode(widthMeasureSpec)

        // it would be awesome if we could respond to other MeasureSpecs
        // and measure ourselves to fit the child.
        if (widthMode != MeasureSpec.EXACTLY) {
            throw IllegalArgumentException("Exact sizing only supported")
        }
        val measuredWidth: Int = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode: Int = MeasureSpec.getMode(heightMeasureSpec)

        // it would be awesome if we could respond to other MeasureSpecs
        // and measure ourselves to fit the child.
        if (heightMode != MeasureSpec.EXACTLY) {
            throw IllegalArgumentException("Exact sizing only supported")
        }
        val measuredHeight: Int = MeasureSpec.getSize(heightMeasureSpec)
        val layoutFn = layoutFunction
        if (layoutFn == null) {
            super.setMeasuredDimension(measuredWidth, measuredHeight)
            return
        }
        // Pixels are divided into layout units; for example, 1080 px at scale 2.5 gives a width of
        // 432.
        val layoutScale = AppGlobals.layoutScale
        val layoutSize = Size(
            measuredWidth / layoutScale,
            measuredHeight / layoutScale
        )

        val lastLayoutSize = lastSize
        if (!needsLayout && lastLayoutSize != null && lastLayoutSize == layoutSize) {
            // Same size and no pending relayout: only re-measure the children,
            // without rebuilding the layout tree.
            measureChildren(widthMeasureSpec, heightMeasureSpec)
            super.setMeasuredDimension(measuredWidth, measuredHeight)
            return
        }

        // Cleared before building, so a relayout requested while layoutFn runs sets it again for
        // the next measure.
        needsLayout = false

        lastSize = layoutSize
        val root = layoutFn(rootContext, layoutSize)
        // A root that changes its own state asks for the next layout through the host.
        (root as? RelayoutSource)?.requestRelayout = { host.requestLayout() }
        val block = MindmapUtils.getBlock(ComponentRoots, root.node)
        rootContext.block = block
        layout = root
        (host.entries as GRealViewMap).entries.clear()
        val component = GView(root)
        component.position = root.size.center()
        val initialGeometry = layoutSize.asRect()
        componentHolder.update(component, block, host, initialGeometry)
        val child: View? = componentHolder.view
        if (child != null) {
            // Assumes rootNode is set whenever componentHolder has a view.
            val node = componentHolder.rootNode!!
            val layoutDetails = node.view
            val size = layoutDetails.size
            // The node's layout-unit size is converted back to pixels for measureChild.
            val sizePixels = Point(AppGlobals.toPixels(size.width), AppGlobals.toPixels(size.height))
            measureChild(child, sizePixels.x, sizePixels.y)
            val centerPixels: Point = MindmapUtils.toPoint(layoutDetails.center)
            setChildCenter(child, centerPixels)
        }
        super.setMeasuredDimension(measuredWidth, measuredHeight)
    }

    override fun onFrame(time: Double) {
        // Setting 1 makes layout signals raised while the animation advances only be counted, so
        // any number of them yields one requestLayout below.
        measureDepth = 1
        host.animation.advance(time)
        val shouldLayout = measureDepth > 1
        measureDepth = 0
        if (shouldLayout) {
            needsLayout = true
            requestLayout()
        }
    }
}
