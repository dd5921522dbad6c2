package app.ideas

import com.brirolia.mindly.library.generated.GPoint

object PointMath {
    fun distance(from: GPoint, to: GPoint): Double {
        val deltaX = from.a - to.a
        val deltaY = from.b - to.b
        return kotlin.math.sqrt(deltaX * deltaX + deltaY * deltaY)
    }

    fun interpolate(from: GPoint, to: GPoint, fraction: Double): GPoint {
        // Clamped so the result stays between the points, e.g. 1.5 gives to.
        val t = fraction.coerceIn(0.0, 1.0)
        return GPoint(
            a = from.a + (to.a - from.a) * t,
            b = from.b + (to.b - from.b) * t
        )
    }
}
