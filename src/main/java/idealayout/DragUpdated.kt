package idealayout

import app.ideas.AnimationSpec
import app.ideas.IdeaDragging
import app.ideas.IdeaListAction
import com.brirolia.mindly.crossplatform.generated.IdeaListComponentState
import com.brirolia.mindly.crossplatform.generated.IdeaListViewInput
import com.brirolia.mindly.library.generated.GPoint

/**
 * The dragged document has moved to point (in the view): the docks near it are focused. Rejected
 * when no document is dragged.
 */
data class DragUpdated(val point: GPoint, val spec: AnimationSpec) : IdeaListAction {
    override fun reduce(input: IdeaListViewInput, oldState: IdeaListComponentState): IdeaListComponentState? {
        val dragging = oldState.dragState as? IdeaDragging ?: return null
        if (dragging.ending) return null
        oldState.dragState = dragging.copy(point = point)
        return oldState
    }
}
