/*
 * Static point helpers for the Euclidean distance between two GPoints and linear interpolation
 * between them.
 */
package app.ideas

import com.brirolia.mindly.library.generated.GPoint

object PointMath {
    @JvmStatic
    fun distance(from: GPoint, to: GPoint): Double {
        val deltaX = from.x - to.x
        val deltaY = from.y - to.y
        return kotlin.math.sqrt(deltaX * deltaX + deltaY * deltaY)
    }

    @JvmStatic
    fun interpolate(from: GPoint, to: GPoint, fraction: Double): GPoint {
        // Clamping keeps the result on the segment: 1.5 gives the end point and -0.2 gives the
        // start point.
        val t = fraction.coerceIn(0.0, 1.0)
        return GPoint(
            x = from.x + (to.x - from.x) * t,
            y = from.y + (to.y - from.y) * t
        )
    }
}
