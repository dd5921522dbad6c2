package app.ideas

import com.brirolia.mindly.crossplatform.generated.IdeaListComponentState
import com.brirolia.mindly.crossplatform.generated.IdeaListViewInput

object SectionAdditionFailedReducer : (IdeaListViewInput, IdeaListComponentState) -> IdeaListComponentState {

    override fun invoke(input: IdeaListViewInput, state: IdeaListComponentState): IdeaListComponentState {
        // Always clears state.b, whatever it holds, and returns the state.
        state.b = null
        return state
    }
}
