/*
 * The completion callback for adding a section. On success it builds the section-added action from
 * the identifier, the sections, the component and the waiting animation. On failure it builds the
 * addition-failed action for that identifier.
 */
package app.ideas

import com.brirolia.mindly.crossplatform.generated.IdeaListGV
import com.brirolia.mindly.library.GArrayList

class SectionAdditionCallback(
    private val component:IdeaListGV,
    private val sectionIdentifier:String,
    private val sections:GArrayList<IdeaListSection>,
    private val animation:WaitingTaskCompletion
):Function1<Boolean,Unit>{
    override fun invoke(p1:Boolean){
        val success=p1
        val action=
            if(success){
                SectionEditingReducers.sectionAdded(
                    sectionIdentifier,
                    sections,
                    component,
                    animation
                )
            }
            else{
                SectionEditingReducers.sectionAdditionFailed(
                    sectionIdentifier
                )
            }
        // Exactly one action is dispatched per call, whichever branch was chosen.
        component.dispatch(action)
    }

}
