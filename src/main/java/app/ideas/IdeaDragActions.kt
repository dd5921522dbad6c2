package app.ideas

import com.brirolia.mindly.crossplatform.generated.IdeaListComponentState
import com.brirolia.mindly.crossplatform.generated.IdeaListViewInput
import com.brirolia.mindly.library.generated.GPoint
import util.MindmapUtils

/**
 * The busy slot while a document of the list is dragged: the dragged idea, the finger's last point
 * in the view, and the timing of the docks coming out between the planets (or, once ending,
 * folding away).
 */
data class IdeaDragging(val idea: IdeaKey, val point: GPoint, val timing: AnimationTiming, val ending: Boolean) : DragState {
    /**
     * How far the docks are out at time now, from 0 to 1.
     */
    fun dockAmount(now: Double): Double {
        val progress = AnimationTiming(timing.period, now).progress()
        return if (ending) 1.0 - progress else progress
    }
}

/**
 * A document drag starts at point: the dragged document's planet turns grey and the docks come out
 * over the spec's duration. Rejected while the busy slot holds anything but a drag whose docks are
 * folding away.
 */
data class DragOperationStarted(val draggedIdea: IdeaKey, val point: GPoint, val spec: AnimationSpec) : IdeaListAction {
    override fun reduce(input: IdeaListViewInput, oldState: IdeaListComponentState): IdeaListComponentState? {
        if (oldState.dragState != null && (oldState.dragState as? IdeaDragging)?.ending != true) return null
        val now = MindmapUtils.currentTimeSeconds()
        oldState.dragState = IdeaDragging(draggedIdea, point, AnimationPeriod(now, spec.duration).asTiming(now), false)
        return oldState
    }
}
