package app.ideas

import com.brirolia.mindly.crossplatform.generated.IdeaListComponentState
import com.brirolia.mindly.crossplatform.generated.IdeaListViewInput

/**
 * Equality compares the reducer lambda by reference, since lambdas don't override equals. A reducer
 * that returns null rejects the action.
 */
data class ReducingAction (val reducer: (IdeaListViewInput, IdeaListComponentState) -> IdeaListComponentState?) : IdeaListAction {
	override fun reduce(input: IdeaListViewInput, oldState: IdeaListComponentState): IdeaListComponentState? {
		return reducer(input, oldState)
	}
}

/**
 * Another name of ReducingAction.
 */
typealias StateReducerAction = ReducingAction
