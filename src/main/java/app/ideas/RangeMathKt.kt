@file:JvmName("RangeMathKt")

package app.ideas

class ForceConstants {
  companion object {
    /**
     * start and end must differ, or the division yields NaN or infinity.
     */
    fun inverseLerp(value: Double, start: Double, end: Double): Double {
      return clamp((value - start) / (end - start), 0.0, 1.0)
    }

    fun lerp(range: Double, start: Double, end: Double): Double {
      return clamp((end - start) * range + start, start, end)
    }

    /**
     * Bounds may come in either order, so lerp(0.5, 1.0, 0.7) still gives 0.85.
     */
    fun clamp(value: Double, min: Double, max: Double): Double {
      return if (min < max) {
        Math.max(min, Math.min(value, max))
      } else {
        Math.max(max, Math.min(value, min))
      }
    }
  }
}

/**
 * 1 at full, falling linearly to 0 at zero and beyond (the bounds may come in either order):
 * falloff(10.0, 25.0, 0.0) gives 0.6.
 */
fun falloff(value: Double, zero: Double, full: Double): Double = ForceConstants.inverseLerp(value, zero, full)
