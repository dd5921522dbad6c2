/*
 * Immutable shadow description: color, radius, point offset and opacity.
 */
package app.view

import com.brirolia.mindly.library.generated.GPoint

data class Shadow(
    val color: GColor,
    val radius: Double,
    val offset: GPoint,
    val opacity: Double,
)
