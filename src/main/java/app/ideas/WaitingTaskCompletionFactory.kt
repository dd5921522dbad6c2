/*
 * Creates WaitingTaskCompletion values and reuses the wrapped animation's timing when one is
 * supplied.
 */
package app.ideas

import com.brirolia.mindly.library.GArrayList
import com.brirolia.mindly.library.generated.Action

class WaitingTaskCompletionFactory{
    fun create(
        trigger:Action,
        animation:SectionAnimation?=null,
        sections:GArrayList<IdeaListSection>?=null
    ):WaitingTaskCompletion{
        // Without an animation, the timing comes from AnimationPeriod(1.0).asTiming(), and
        // identity always takes its default value.
        return WaitingTaskCompletion(
            timing=animation?.timing ?: AnimationPeriod(
                1.0
            ).asTiming(),
            trigger=trigger,
            animation=animation,
            sections=sections
        )
    }

}
