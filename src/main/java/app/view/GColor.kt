package app.view

/**
 * Represents a color by its red, green, blue and alpha channels.
 */
data class GColor(
    val r: Double,
    val g: Double,
    val b: Double,
    val a: Double,
) {
    /**
     * Shared factory, so callers never need to build a GColorFactory.
     */
    companion object {
        val FACTORY = GColorFactory()
    }
}
