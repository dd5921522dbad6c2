package app.ideas

import com.brirolia.mindly.crossplatform.generated.IdeaListComponentState
import com.brirolia.mindly.crossplatform.generated.IdeaListViewInput

/**
 * A busy slot left by a section drag; oldSectionDrag is the drag as it was when it ended.
 */
interface SectionDragHolder : DragState {
    val oldSectionDrag: SectionDrag
}

/**
 * A busy slot left by a section drag that follows the clock: withProgress gives it at time p.
 */
interface ProgressDragState : SectionDragHolder {
    fun withProgress(p: Double): ProgressDragState
}

/**
 * The frame of a section with its identifier, as a section drag keeps it.
 */
typealias IdentifiedRect = FrameWithKey

/**
 * The storage tasks that end a section drag.
 */
enum class SectionTask { reorderSections, deleteSection }

/**
 * Storage finished the task the list waits for: the busy slot left by the section drag is freed.
 * Rejected when no finished section drag waits.
 */
data class TaskCompletedAction(val task: SectionTask) : IdeaListAction {
    override fun reduce(input: IdeaListViewInput, oldState: IdeaListComponentState): IdeaListComponentState? {
        if (oldState.dragState !is SectionDragHolder) return null
        oldState.dragState = null
        return oldState
    }
}

/**
 * Storage failed the task the list waits for: the busy slot is freed and the list shows the
 * sections as storage has them.
 */
class ResetAction : IdeaListAction {
    override fun reduce(input: IdeaListViewInput, oldState: IdeaListComponentState): IdeaListComponentState? {
        if (oldState.dragState !is SectionDragHolder) return null
        oldState.dragState = null
        return oldState
    }
}
