package app.ideas

data class IdeaListCardModeAnimation(val oldSectionDrag: SectionDrag?, override val timing: AnimationTiming) : LayoutBuilder {
    /**
     * Only timing changes here; oldSectionDrag carries over.
     */
    override fun withTiming(timing: AnimationTiming): LayoutBuilder = IdeaListCardModeAnimation(this.oldSectionDrag, timing)
}
