/*
 * Wraps the owner's discardEditing as a two-argument reducer function, passing the view input and
 * state straight through and returning its possibly null new state.
 */
package app.ideas

import com.brirolia.mindly.crossplatform.generated.IdeaListComponentState
import com.brirolia.mindly.crossplatform.generated.IdeaListViewInput

class DiscardEditingReducer(
    private val owner:SectionEditingEnding
):Function2<IdeaListViewInput,IdeaListComponentState,IdeaListComponentState?>{
    override fun invoke(
        p1:IdeaListViewInput,
        p2:IdeaListComponentState
    ):IdeaListComponentState?{
        return owner.discardEditing(
            p1,
            p2
        )
    }

}
