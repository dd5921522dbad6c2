/*
 * Immutable scroll settings that carry a timing; withTiming swaps only the timing by copying, and
 * build hands that timing back.
 */
package app.ideas

data class AutoScroll(
    val scrollSpeedInPixelsPerSecond: Double,
    val maxScrollOffset: Double,
    private val timing: AnimationTiming
) : LayoutBuilder {
    override fun withTiming(timing: AnimationTiming) = copy(timing = timing)
    override fun build(): AnimationTiming = timing

    companion object
}
