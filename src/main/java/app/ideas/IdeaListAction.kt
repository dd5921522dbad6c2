package app.ideas

import com.brirolia.mindly.crossplatform.generated.IdeaListComponentState
import com.brirolia.mindly.crossplatform.generated.IdeaListViewInput
import com.brirolia.mindly.library.generated.Action

/**
 * An action the list screen reduces itself: reduce returns the new state (it may change and return
 * oldState) or null to reject the action, leaving the state as it was.
 */
interface IdeaListAction : Action {
    fun reduce(input: IdeaListViewInput, oldState: IdeaListComponentState): IdeaListComponentState?
}
