/*
 * An Animation holding a prior scroll position; withTiming returns a copy with only the timing
 * changed.
 */
package app.ideas

data class IdeaListScrollAnimation(val oldScrollPosition: Double, override val timing: AnimationTiming) : Animation {
    override fun withTiming(timing: AnimationTiming): Animation {
        return IdeaListScrollAnimation(oldScrollPosition, timing)
    }
}
