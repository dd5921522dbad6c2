package app.ideas

/**
 * An animation of the list state: its timing, and a copy re-timed to another moment. build
 * returns the timing.
 */
interface SectionAnimation : LayoutBuilder {
    val timing: AnimationTiming

    override fun build(): AnimationTiming = timing

    override fun withTiming(timing: AnimationTiming): SectionAnimation
}

/**
 * Docks appear (when a focus point exists) or disappear over the timing.
 */
data class IdeaListDockModeAnimation(override val timing: AnimationTiming) : SectionAnimation {
    override fun withTiming(timing: AnimationTiming): SectionAnimation = copy(timing = timing)
}

/**
 * The name the scroll animation uses for a list state animation.
 */
typealias Animation = SectionAnimation
