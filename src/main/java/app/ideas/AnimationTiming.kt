/*
 * Pairs an animation period with a current time so that progress can be derived.
 */
package app.ideas

import kotlin.math.max
import kotlin.math.min

data class AnimationTiming(
    val period: AnimationPeriod,
    val currentTime: Double
) {

    /**
     * Elapsed time divided by duration, clamped to 0..1; for example, start 2.0, duration 0.5 and
     * current time 2.25 give 0.5.
     */
    fun progress(): Double {
        return max(
            0.0,
            min(
                (
                    currentTime -
                        period.startTime
                ) / period.duration,
                1.0
            )
        )
    }
}
