/*
 * Maps a scaled input to an offset around a baseline. Negative input follows a
 * quadratic-plus-linear curve. Positive input passes through an optional bounded segment and then
 * a capped quadratic segment.
 */
package app.ideas

import app.input.exp2
import kotlin.jvm.internal.Ref
import kotlin.math.ln
import kotlin.math.min

class ScrollOffsetFunction(
    val velocityScale: Double,
    val fraction: Double,
    val rangeSize: Double,
    val isBounded: Boolean,
    val bounds: Ref.DoubleRef,
    val bounceDistance: Double,
    val limit: Double,
    val stiffness: Double,
    val baseline: Double
) : (Double) -> Double {
    override fun invoke(it: Double): Double {
        val x = velocityScale * it
        val negativePart = min(0.0, x)
        var result = 0.0
        val linear = fraction * negativePart
        // Only negative input reaches this term. Example: velocityScale 1, input -2, fraction 3
        // and rangeSize 4 give 4*2 - 6 = 2 above the baseline.
        result += negativePart * negativePart *
                (rangeSize * 0.5) +
                linear
        var velocity = x - 0.0
        if (velocity > 0) {
            // bounds is a shared reference read on every call, so changes its holder makes apply
            // to later calls. The term is zero when the clamped value is zero, because both exp2
            // calls then take the same argument.
            if (isBounded) {
                val min1 = min(velocity, bounds.element)
                result += ForceConstants.exp2(min1 * -50.0) * -bounceDistance / (ln(2.0) * 50.0) -
                        ForceConstants.exp2(0.0) * -bounceDistance / (ln(2.0) * 50.0)
                velocity -= bounds.element
            }
            // Input left after the bounded segment is capped at limit. Example, unbounded:
            // stiffness 1, limit 0.1 and value 0.05 give -5 - 2.5 = -7.5.
            if (velocity > 0) {
                val min1 = min(velocity, limit)
                result += -stiffness * 100.0 * min1 -
                        min1 * min1 * (stiffness * 0.5 * 2000.0)
            }
        }

        return baseline + result
    }
}
