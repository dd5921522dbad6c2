/*
 * A SectionAnimation holding an optional earlier SectionDrag, where withTiming copies it with only
 * the timing replaced.
 */
package app.ideas

data class IdeaListCardModeAnimation(val oldSectionDrag: SectionDrag?, override val timing: AnimationTiming) : SectionAnimation {
    override fun withTiming(timing: AnimationTiming): SectionAnimation = IdeaListCardModeAnimation(this.oldSectionDrag, timing)
}
