/*
 * A section animation toward a new grid mode; withTiming copies it with only the timing replaced.
 */
package app.ideas

data class IdeaListGridModeAnimation(
    val newGridMode:Boolean,
    override val timing:AnimationTiming
):SectionAnimation{
    override fun withTiming(
        timing:AnimationTiming
    ):SectionAnimation{
        return copy(
            timing=timing
        )
    }

}
