/*
 * Reducer that completes a section addition. It returns null unless state.dragState is a
 * SectionAdditionLabelTarget with the same identity as the one captured. If it matches, it starts
 * a 0.3-second SectionAdditionAnimation and scrolls to the bottom of the preceding section. It
 * then puts the new section into title editing.
 */
package app.ideas

import app.view.ViewDefaults
import com.brirolia.mindly.crossplatform.generated.IdeaListComponentState
import com.brirolia.mindly.crossplatform.generated.IdeaListGV
import com.brirolia.mindly.crossplatform.generated.IdeaListViewInput
import com.brirolia.mindly.library.GArrayList

class SectionAddedReducer(private val identifiable: SectionAdditionLabelTarget, private val sectionIdentifier: String, private val sections: GArrayList<IdeaListSection>, private val gridView: IdeaListGV, private val index: Int, private val section: IdeaListSection) : (IdeaListViewInput, IdeaListComponentState) -> IdeaListComponentState? {

    override fun invoke(input: IdeaListViewInput, state: IdeaListComponentState): IdeaListComponentState? {
        // Only applies while the current drag state is the one that requested the addition
        var found = if ((state.dragState as? SectionAdditionLabelTarget)?.identity == identifiable.identity) state else null
        if (found == null) return null
        // The animation records the scroll offset before the next lines change it.
        val animation = SectionAdditionAnimation(sectionIdentifier, sections, state.scrollOffset, AnimationPeriod(0.3).asTiming())
        state.animation = animation
        // Index must be at least 1 because the rect of the preceding section is used. The !!
        // throws if the layout has no rect for that section.
        state.scrollOffset = gridView.layout.layout.rectFor(SectionKey(sections.items[index - 1].identifier))!!.maxY()
        // The edit starts with a zero impacted area and the new scroll offset, and a null title
        // becomes empty.
        state.dragState = SectionBeingEdited(section.identifier, section.text ?: "", ViewDefaults.zeroRect, state.scrollOffset, false)

        return found
    }
}
