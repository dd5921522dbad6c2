/*
 * Holds a finished drag with its final order and the timing of its ending animation; withTiming
 * returns a copy that changes only the timing.
 */
package app.ideas

import com.brirolia.mindly.library.GArrayList

data class IdeaListSectionDragEnding(override val oldSectionDrag: SectionDrag, val finalOrder: GArrayList<*>, override val timing: AnimationTiming) : SectionDragHolder, SectionAnimation {
    override fun withTiming(newTiming: AnimationTiming): SectionAnimation {
        return IdeaListSectionDragEnding(oldSectionDrag, finalOrder, newTiming)
    }
}
