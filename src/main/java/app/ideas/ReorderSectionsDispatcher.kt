/*
 * Dispatches to component when invoked and ignores the Boolean: variant 0 reports the
 * reorderSections task as completed, and any other variant sends ResetAction.
 */
package app.ideas

import com.brirolia.mindly.crossplatform.generated.IdeaListGV

class ReorderSectionsDispatcher(val component: IdeaListGV, val variant: Int) : (Boolean) -> Unit {
    override fun invoke(_value: Boolean) {
        if (this.variant == 0) {
            component.dispatch(TaskCompletedAction(SectionTask.reorderSections))
        } else {
            component.dispatch(ResetAction())
        }
    }
}
