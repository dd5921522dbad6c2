/*
 * Action that begins editing a section title. It finds the section by identifier in input.a().
 * Only if the section is found and no drag state is active does it store a SectionBeingEdited with
 * the given area and the current scroll offset.
 */
package app.ideas

import app.view.Rect2
import com.brirolia.mindly.crossplatform.generated.IdeaListComponentState
import com.brirolia.mindly.crossplatform.generated.IdeaListViewInput

data class SectionEditingStarted(val identifier: String, val impactedArea: Rect2) : app.ideas.IdeaListAction {
    override fun reduce(input: IdeaListViewInput, oldState: IdeaListComponentState): IdeaListComponentState? {
        // An unknown identifier returns null and leaves the state untouched.
        var section = input.a().items.firstOrNull { it.identifier == identifier }
            ?: return null

        // Only one edit or drag at a time; an occupied state.dragState rejects starting.
        if (oldState.dragState != null) {
            return null
        }

        oldState.dragState = SectionBeingEdited(section.identifier, section.text ?: "", impactedArea, oldState.scrollOffset, isEnding = false)
        
        return oldState
    }
}
