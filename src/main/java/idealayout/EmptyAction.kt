package idealayout

import app.ideas.AnimationPeriod
import app.ideas.AnimationSpec
import app.ideas.IdeaDragging
import app.ideas.IdeaListAction
import com.brirolia.mindly.crossplatform.generated.IdeaListComponentState
import com.brirolia.mindly.crossplatform.generated.IdeaListViewInput
import util.MindmapUtils

/**
 * The list shows no document drag any more: the dragged planet looks as before and the docks fold
 * away over the spec's duration. alertState is how the drag ended (ok: without an alert). Rejected
 * when no document is dragged.
 */
data class EmptyAction(val spec: AnimationSpec, val alertState: AlertState) : IdeaListAction {
    override fun reduce(input: IdeaListViewInput, oldState: IdeaListComponentState): IdeaListComponentState? {
        val dragging = oldState.dragState as? IdeaDragging ?: return null
        if (dragging.ending) return null
        val now = MindmapUtils.currentTimeSeconds()
        oldState.dragState = dragging.copy(timing = AnimationPeriod(now, spec.duration).asTiming(now), ending = true)
        return oldState
    }
}

/**
 * How a document drag of the list ended.
 */
enum class AlertState {
    ok
}
