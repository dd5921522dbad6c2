/*
 * Action that ends a section-title edit through two reducers. Each acts only when state.dragState
 * is a SectionBeingEdited with the same identifier, and otherwise returns null. discardEditing
 * clears the drag state. prepareToActuallyChangeTitle keeps the edit but marks it as ending.
 */
package app.ideas

import com.brirolia.mindly.crossplatform.generated.IdeaListComponentState
import com.brirolia.mindly.crossplatform.generated.IdeaListViewInput
import com.brirolia.mindly.library.generated.Action

data class SectionEditingEnding(val identifier: String, val newTitle: String?) : Action {

    fun discardEditing(input: IdeaListViewInput, state: IdeaListComponentState): IdeaListComponentState? {
        val editing = state.dragState as? SectionBeingEdited
        if (editing != null && editing.sectionIdentifier == identifier) {
            state.dragState = null
            return state
        }
        return null
    }

    fun prepareToActuallyChangeTitle(input: IdeaListViewInput, state: IdeaListComponentState): IdeaListComponentState? {
        val editing = state.dragState as? SectionBeingEdited
        if (editing != null && editing.sectionIdentifier == identifier) {
            // Copies title, area and scroll position unchanged, and only isEnding becomes true.
            state.dragState = SectionBeingEdited(editing.sectionIdentifier, editing.sectionTitle, editing.impactedArea, editing.initialScrollPosition, true)
            return state
        }
        return null
    }
}
