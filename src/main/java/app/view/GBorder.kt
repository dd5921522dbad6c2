/*
 * Immutable border description made of a line width and a color.
 */
package app.view

data class GBorder(
    val lineWidth: Double,
    val color: GColor,
)
