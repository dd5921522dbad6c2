package app.ideas

object DeleteDialogListener {
    /**
     * Slider amount for an element count: it grows fast for small counts and is full at 100.
     * With p = 1 - min(100, n) / 100 the result is (1 - p²) + 0.01, so 0 gives 0.01, 50 gives 0.76
     * and 100 or more gives 1.01.
     */
    @JvmStatic
    fun visualProgress(n: Int): Double {
        val p = 1.0 - Math.min(100, n) / 100.0
        return (1.0 - p * p) + 0.01
    }
}
