/*
 * An action that ends the editing of one section by clearing the state's dragState.
 */
package app.ideas

import com.brirolia.mindly.crossplatform.generated.IdeaListComponentState
import com.brirolia.mindly.crossplatform.generated.IdeaListViewInput

data class SectionEditingEnded(
    val identifier:String
):IdeaListAction{
    override fun reduce(
        input:IdeaListViewInput,
        oldState:IdeaListComponentState
    ):IdeaListComponentState?{
        // Returns null when nothing is being edited or when a different section is being edited,
        // leaving that edit in place.
        val editing=oldState.dragState as? app.ideas.SectionBeingEdited ?: return null

        if(editing.sectionIdentifier!=identifier){
            return null
        }

        // Mutates the incoming state and returns that same object.
        oldState.dragState=null

        return oldState
    }

}
