package app.ideas

import com.brirolia.mindly.crossplatform.generated.IdeaListComponentState
import com.brirolia.mindly.crossplatform.generated.IdeaListViewInput

/**
 * Equality compares the reducer lambda by reference, since lambdas don't override equals.
 */
data class ReducingAction (val reducer: (IdeaListViewInput, IdeaListComponentState) -> IdeaListComponentState) : IdeaListAction {
	override fun reduce(input: IdeaListViewInput, oldState: IdeaListComponentState): IdeaListComponentState {
		return reducer(input, oldState)
	}
}
