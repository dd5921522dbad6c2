/*
 * Axis-aligned rectangle stored as origin plus size, with maxX and maxY derived by adding width
 * and height. Centring, offsetting and intersection all return new instances and never mutate this
 * one. Several members are alternate spellings that return the same values, so callers may use
 * either form.
 */
package app.view

import com.brirolia.mindly.library.generated.GPoint

data class Rect2(val minX: Double, val minY: Double, val width: Double, val height: Double)
{
    companion object
    {
        fun rectAt(point: GPoint, size: Size)
        =
            Rect2(point.x, point.y, size.width, size.height)
    }

    val maxX: Double
        get() = minX + width

    val maxY: Double
        get() = minY + height

    /**
     * The top edge; another name of minY.
     */
    val y: Double
        get() = minY

    fun center()
    =
        GPoint(origin().x + size().width * 0.5, origin().y + size().height * 0.5)

    /**
     * Example: a 10 by 4 rect centred at (5, 5) gets origin (0, 3).
     */
    fun withCenter(center: GPoint)
            = Rect2(
        center.x - width * 0.5,
        center.y - height * 0.5,
        width, height
    )

    /**
     * The edges as functions, the callers' other spelling of the properties.
     */
    fun minX(): Double = minX
    fun minY(): Double = minY
    fun maxX(): Double = maxX
    fun maxY(): Double = maxY

    /**
     * This rect, as a GView frame.
     */
    fun getCG(): Rect2 = this

    /**
     * A rect of this size centred at center, the same as withCenter.
     */
    fun centeredAt(center: GPoint): Rect2 = withCenter(center)

    fun origin(): GPoint = GPoint(minX, minY)
    fun size(): Size = Size(width, height)

    fun topCenter() =
        GPoint((minX + maxX) * 0.5, minY)

    /**
     * Each edge takes the inner of the two rects' edges, and the size is the difference between
     * those edges.
     */
    fun intersect(with: Rect2): Rect2
    {
        val l = maxOf(minX, with.minX)
        val r = minOf(maxX, with.maxX)
        val t = maxOf(minY, with.minY)
        val b = minOf(maxY, with.maxY)
        return Rect2(l, t, r - l, b - t)
    }

    /**
     * Returns false only when one rect lies strictly past the other on an axis, so rects sharing
     * just an edge count as intersecting.
     */
    fun intersects(v: Rect2): Boolean
    {
        if (v.maxX < this.minX) return false
        if (this.maxX < v.minX) return false
        if (v.maxY < this.minY) return false
        if (this.maxY < v.minY) return false

        return true
    }

    fun offset(offset: GPoint): Rect2
    {
        return Rect2(minX + offset.x, minY + offset.y, width, height)
    }

    override fun toString(): String =
        "GRect(minX=$minX, minY=$minY, w=$width, h=$height)"
}
