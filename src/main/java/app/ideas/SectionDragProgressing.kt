/*
 * Maps a SectionDrag to a copy in the progressing phase that keeps its key, anchor delta and
 * times. It takes targetPosition, ideas and enabled from the constructor.
 */
package app.ideas

import com.brirolia.mindly.library.GArrayList
import com.brirolia.mindly.library.generated.Action

class SectionDragProgressing(val targetPosition: Double, val action: Action, val ideas: GArrayList<IdentifiedRect>, val enabled: Boolean) : (SectionDrag) -> SectionDrag {
    override fun invoke(sectionDrag: SectionDrag) : SectionDrag {
        return SectionDrag(
            sectionDrag.sectionKey,
            sectionDrag.anchorDelta,
            DragPhase.progressing,
            sectionDrag.phaseStartTime,
            sectionDrag.currentTime,
            targetPosition,
            (action as SectionDragMove).at,
            ideas,
            enabled)
    }
}
