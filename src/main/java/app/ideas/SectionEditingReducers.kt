/*
 * Reducers for adding a section. prepareToWaitForResult claims an empty state.dragState with a
 * WaitingTaskCompletion. Afterwards, sectionAdded or sectionAdditionFailed wraps the outcome in a
 * StateReducerAction.
 */
package app.ideas

import com.brirolia.mindly.crossplatform.generated.IdeaListComponentState
import com.brirolia.mindly.crossplatform.generated.IdeaListGV
import com.brirolia.mindly.crossplatform.generated.IdeaListViewInput
import com.brirolia.mindly.library.GArrayList

abstract class SectionEditingReducers {

    companion object {
        fun prepareToWaitForResult(request: IdeaListAddNewSection, input: IdeaListViewInput, state: IdeaListComponentState): IdeaListComponentState? {
            // Rejected while another edit, drag or addition occupies state.dragState.
            if (state.dragState != null) {
                return null
            }
            // The pending addition keeps the request as its trigger.
            state.dragState = WaitingTaskCompletion.factory.create(request)
            return state
        }

        fun sectionAdded(sectionIdentifier: String, sections: GArrayList<IdeaListSection>, gridView: IdeaListGV, identifiable: SectionAdditionLabelTarget): StateReducerAction {
            // Linear search by identifier. If nothing matches, the !! below throws
            // NullPointerException, so the new section must already be in sections.
            val size = sections.items.size
            var found: Int? = null
            for (i in 0 until size) {
                if ((sections.items[i] as IdeaListSection).identifier == sectionIdentifier) {
                    found = i
                    break
                }
            }
            val index = found!!
            val section = sections.items[index] as IdeaListSection
            // Index and section are captured now and applied later. The reducer reads index - 1
            // from sections then, so the new section must not be first.
            return StateReducerAction(SectionAddedReducer(identifiable, sectionIdentifier, sections, gridView, index, section))
        }

        fun sectionAdditionFailed(sectionIdentifier: String): StateReducerAction {
            // Failure clears state.dragState no matter which section it was for.
            return StateReducerAction(SectionAdditionFailedReducer)
        }
    }
}
