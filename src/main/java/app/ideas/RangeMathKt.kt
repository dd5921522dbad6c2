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
