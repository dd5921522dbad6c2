package app.ideas

import app.view.NodeFactory
import app.view.Rect2
import com.brirolia.mindly.crossplatform.generated.IdeaListComponentState
import com.brirolia.mindly.crossplatform.generated.IdeaListViewInput
import com.brirolia.mindly.library.GArrayList
import com.brirolia.mindly.library.generated.Action
import com.brirolia.mindly.library.generated.GPoint
import util.MindmapUtils

/**
 * The busy slot while a section is dragged; drag has the finger's offset from the section origin
 * and the finger's last point in the view.
 */
data class SectionDragging(val sectionId: String, val drag: SectionDrag) : DragState

/**
 * A press that landed on a section: the section origin minus the press point, and the section.
 */
data class SectionHit(val point: GPoint, val sectionId: String)

/**
 * The label a dragged section shows: its title, laid out width wide, under the given node.
 */
class SectionLabel(val node: NodeFactory, val content: String, val width: Double)

/**
 * Starts dragging section sectionId, pressed at `at` with grab the section origin's offset from
 * the press. Rejected while the busy slot is taken or when the section is unknown.
 */
data class SectionDragBegin(val sectionId: String, val at: GPoint, val grab: GPoint, val spec: AnimationSpec) : IdeaListAction {
    override fun reduce(input: IdeaListViewInput, oldState: IdeaListComponentState): IdeaListComponentState? {
        if (oldState.dragState != null) return null
        if (input.a().items.none { it.identifier == sectionId }) return null
        val now = MindmapUtils.currentTimeSeconds()
        oldState.dragState = SectionDragging(sectionId, SectionDrag(sectionId, grab, DragPhase.progressing, now, now, now, at, GArrayList(), false))
        return oldState
    }
}

/**
 * The dragged section follows the finger to `at`. Rejected when no section is dragged.
 */
data class SectionDragMove(val at: GPoint, val spec: AnimationSpec) : IdeaListAction {
    override fun reduce(input: IdeaListViewInput, oldState: IdeaListComponentState): IdeaListComponentState? {
        val dragging = oldState.dragState as? SectionDragging ?: return null
        val now = MindmapUtils.currentTimeSeconds()
        oldState.dragState = dragging.copy(drag = dragging.drag.copy(phaseUpdateTime = now, currentTime = now, touchPoint = at))
        return oldState
    }
}

/**
 * Abandons the section drag, also while the list asks whether to delete the dropped section: the
 * section goes back to its place and the busy slot is freed.
 */
data class SectionDragCancel(val spec: AnimationSpec) : IdeaListAction {
    override fun reduce(input: IdeaListViewInput, oldState: IdeaListComponentState): IdeaListComponentState? {
        if (oldState.dragState !is SectionDragging && oldState.dragState !is SectionDeleteConfirmationBeingAsked) return null
        oldState.dragState = null
        return oldState
    }
}

/**
 * Section sectionId was dropped on the drop target, whose frame is rect; the drag ends and the
 * list asks whether to delete the section (SectionDeleteConfirmationBeingAsked takes the busy slot).
 */
data class SectionDropAtTarget(val rect: Rect2, val sectionId: String) : IdeaListAction {
    override fun reduce(input: IdeaListViewInput, oldState: IdeaListComponentState): IdeaListComponentState? {
        val dragging = oldState.dragState as? SectionDragging ?: return null
        if (dragging.sectionId != sectionId) return null
        oldState.dragState = SectionDeleteConfirmationBeingAsked(dragging.drag.copy(phase = DragPhase.ended))
        return oldState
    }
}

/**
 * The delete choice was picked for section sectionId while the list asked about it; the list
 * waits for the host to delete the section (see IdeaListGV).
 */
data class SectionDeleteChosen(val sectionId: String) : Action
