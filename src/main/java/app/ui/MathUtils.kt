/*
 * Compares doubles by relative difference. Exact matches pass. When either value is zero or the
 * two magnitudes sum below MIN_NORMAL, absDiff must be below epsilon times MIN_NORMAL. Otherwise
 * absDiff divided by |a|+|b| must be under epsilon, which defaults to the larger ulp of the two
 * inputs.
 */
package app.ui

import kotlin.math.abs
import kotlin.math.min

object MathUtils {
    fun nearlyEqual(
        a: Double,
        b: Double,
        epsilon: Double = maxOf(Math.ulp(a), Math.ulp(b))
    ): Boolean {
        val absDiff = abs(a - b)
        if (a == b) {
            return true
        }

        val normA = abs(a)
        val normB = abs(b)

        return if (a == 0.0 || b == 0.0 || (normA + normB < java.lang.Double.MIN_NORMAL)) {
            absDiff < epsilon * java.lang.Double.MIN_NORMAL
        } else {
            (absDiff / min(normA + normB, Double.MAX_VALUE)) < epsilon
        }
    }
}
