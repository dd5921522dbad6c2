package app.ideas

import com.brirolia.mindly.crossplatform.generated.IdeaListComponentState
import com.brirolia.mindly.crossplatform.generated.IdeaListViewInput

object SectionAdditionFailedReducer : (IdeaListViewInput, IdeaListComponentState) -> IdeaListComponentState {

    override fun invoke(input: IdeaListViewInput, state: IdeaListComponentState): IdeaListComponentState {
        // Always clears state.dragState, whatever it holds, and returns the state.
        state.dragState = null
        return state
    }
}
