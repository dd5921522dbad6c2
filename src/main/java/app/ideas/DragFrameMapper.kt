/*
 * Turns a live section drag, or the ending of one, into a SectionDragInput, mapping the drag's
 * touch point to global coordinates through the shared ViewPortion. Both mappers take Any and cast
 * it, so input of any other type throws ClassCastException. The ending mapper also works out from
 * its timing whether the ending period is over, and passes the final order on.
 */
package app.ideas

import app.view.ViewPortion

sealed class DragFrameMapper(protected val pointConverter: ViewPortion) : (Any) -> Any {
    class normal(pointConverter: ViewPortion) : DragFrameMapper(pointConverter = pointConverter) {
        override fun invoke(p1: Any): Any {
            val drag = p1 as SectionDrag
            // Copies the drag's fields as they are; finalOrder is null here, unlike in the ending
            // mapper, which takes it from the ending.
            return SectionDragInput(sectionKey = drag.sectionKey, anchorDelta = drag.anchorDelta, phase = drag.phase, phaseStartTime = drag.phaseStartTime, phaseUpdateTime = drag.phaseUpdateTime, currentTime = drag.currentTime, anchorPosition = pointConverter.toGlobal(from = drag.touchPoint), sectionFrames = SectionFrames(drag.sectionFrames.items), finalOrder = null)
        }
    }

    class ending(pointConverter: ViewPortion) : DragFrameMapper(pointConverter = pointConverter) {
        override fun invoke(p1: Any): Any {
            val dragEnding = p1 as IdeaListSectionDragEnding
            val timing = dragEnding.timing
            val phaseStartTime = timing.period.startTime
            val phaseUpdateTime = timing.period.startTime
            val currentTime = timing.currentTime
            // the drag has ended once the whole ending period has passed
            val phase = when {
                // Example: with start 2.0 and duration 0.5, a current time of 2.4 gives ending,
                // and 2.5 or later gives ended.
                currentTime >= (phaseStartTime + timing.period.duration) -> DragPhase.ended
                else -> DragPhase.ending
            }
            return SectionDragInput(sectionKey = dragEnding.oldSectionDrag.sectionKey, anchorDelta = dragEnding.oldSectionDrag.anchorDelta, phase = phase, phaseStartTime = phaseStartTime, phaseUpdateTime = phaseUpdateTime, currentTime = currentTime, anchorPosition = pointConverter.toGlobal(from = dragEnding.oldSectionDrag.touchPoint), sectionFrames = SectionFrames(dragEnding.oldSectionDrag.sectionFrames.items), finalOrder = dragEnding.finalOrder)
        }
    }
}
