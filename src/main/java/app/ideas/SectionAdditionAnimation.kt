/*
 * A section animation for an addition, carrying the new section's identifier, an optional section
 * list and the scroll position from before the change.
 */
package app.ideas

import com.brirolia.mindly.library.GArrayList

data class SectionAdditionAnimation(
    val sectionIdentifier:String,
    private val sections:GArrayList<IdeaListSection>?,
    val oldScrollPosition:Double,
    override val timing:AnimationTiming
):SectionAnimation,SectionsHolder{
    override fun withTiming(
        timing:AnimationTiming
    ):SectionAnimation{
        // This positional copy must follow constructor order; only the timing differs from this
        // instance.
        return copy(
            sectionIdentifier,
            sections,
            oldScrollPosition,
            timing
        )
    }

    override fun getSections():GArrayList<IdeaListSection>?{
        return sections
    }

}
