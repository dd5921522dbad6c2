/*
 * A pending task that is an upload session, a task completion, a section animation and a sections
 * holder all at once. It keeps the triggering action and, optionally, a wrapped animation and a
 * section list.
 */
package app.ideas

import com.brirolia.mindly.library.GArrayList
import com.brirolia.mindly.library.generated.Action

data class WaitingTaskCompletion(
    override val identity:IdentityValue=IdentityValue(),
    override val timing:AnimationTiming,
    val trigger:Action,
    private val animation:SectionAnimation?=null,
    private val sections:GArrayList<IdeaListSection>?=null
):UploadSession,TaskCompletion,SectionAnimation,SectionsHolder{

    override fun withTiming(
        timing:AnimationTiming
    ):SectionAnimation{
        // This builds a new instance instead of calling copy, so identity takes a fresh
        // IdentityValue() default rather than keeping this one's.
        return WaitingTaskCompletion(
            timing=timing,
            trigger=trigger,
            animation=animation,
            sections=sections
        )
    }

    override fun getSections():GArrayList<IdeaListSection>?{
        return sections
    }

    companion object{
        /**
         * A shared factory that creates instances with timing borrowed from a wrapped animation.
         */
        val factory=WaitingTaskCompletionFactory()
    }
}

/**
 * The pending section addition that SectionAddedReducer checks by identity: a WaitingTaskCompletion.
 */
typealias SectionAdditionLabelTarget = WaitingTaskCompletion
