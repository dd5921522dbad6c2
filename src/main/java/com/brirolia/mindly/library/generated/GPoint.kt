package com.brirolia.mindly.library.generated

import app.view.Rect2

/**
 * A point in layout units. Java reads x and y as fields. Equality compares both coordinates.
 */
data class GPoint(@JvmField val x: Double, @JvmField val y: Double)
{
    operator fun plus(other: GPoint): GPoint = GPoint(x + other.x, y + other.y)

    operator fun minus(other: GPoint): GPoint = GPoint(x - other.x, y - other.y)

    /**
     * Moves the point down by dy, or up when dy is negative; x is kept.
     */
    fun offsetY(dy: Double): GPoint = GPoint(x, y + dy)

    /**
     * t is not clamped: 0 gives this point, 1 gives to, and 2 goes as far past to again.
     */
    fun lerp(to: GPoint, t: Double): GPoint = GPoint(x + (to.x - x) * t, y + (to.y - y) * t)

    /**
     * The point in rect's own coordinates, or null when it lies outside rect. Points on the edges
     * count as inside: (10, 20) in Rect2(10, 20, 4, 6) gives (0, 0).
     */
    fun relativeTo(rect: Rect2): GPoint?
    {
        if (x < rect.minX || x > rect.maxX) return null
        if (y < rect.minY || y > rect.maxY) return null
        return GPoint(x - rect.minX, y - rect.minY)
    }
}
