/*
 * Plain width and height pair that can produce rects and a centre point.
 */
package app.view

import com.brirolia.mindly.library.generated.GPoint

data class Size(val width: Double, val height: Double)
{
    companion object

    /**
     * The origin is point1 minus point, and the size is this one.
     */
    fun rectFrom(point: GPoint, point1: GPoint): Rect2
    {
        val point2 = point1.minus(point)
        return Rect2(point2.x, point2.y, width, height)
    }

    fun asRect()
    = Rect2(0.0, 0.0, width, height)

    fun center()
    = GPoint(width / 2.0, height / 2.0)

    override fun toString(): String =
        "GSize(w=$width, h=$height)"
}
