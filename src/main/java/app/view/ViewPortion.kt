/*
 * Converts points between global space and a frame's local space.
 */
package app.view

import com.brirolia.mindly.library.generated.GPoint

data class ViewPortion(val frame: Rect2)
{
    /**
     * Example: with origin (10, 20), global (15, 25) becomes local (5, 5).
     */
    fun toLocal(from: GPoint): GPoint
    {
        return from.minus(frame.origin())
    }

    fun toGlobal(from: GPoint): GPoint
    {
        return from.plus(frame.origin())
    }
}
