/*
 * Builds gray GColors by copying one intensity into red, green and blue.
 */
package app.view

class GColorFactory {
    fun whiteColor(intensity: Double, alpha: Double = 1.0): GColor {
        val r = intensity
        val g = intensity
        val b = intensity
        return GColor(r, g, b, alpha)
    }
}
