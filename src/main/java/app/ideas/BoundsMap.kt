/*
 * Records one rectangle per path and keeps a running bounding box that grows to cover every
 * rectangle stored so far.
 */
package app.ideas

import app.collections.Dictionary
import app.view.Rect2
import app.view.ViewConstants
import com.brirolia.mindly.library.generated.GPoint
import kotlin.math.max
import kotlin.math.min

class BoundsMap(
    coordinateOrigin: GPoint = ViewConstants.zeroPoint
) {
    val positions = Dictionary()
    var bounds: Rect2 = ViewConstants.zeroRect

    fun rectFor(path: Any): Rect2? {
        return positions.map[path] as Rect2?
    }

    /**
     * Bounds only ever grow: the union still covers the starting rect and any rect later replaced
     * for the same path. Example: bounds (0,0,10,10) plus rect (5,5,10,10) gives (0,0,15,15).
     */
    fun setRect(path: Any, rect: Rect2) {
        val minX = min(bounds.minX, rect.minX)
        val minY = min(bounds.minY, rect.minY)
        val maxX = max(bounds.maxX(), rect.maxX())
        val maxY = max(bounds.maxY(), rect.maxY())
        bounds = Rect2(minX, minY, maxX - minX, maxY - minY)
        positions.map[path] = rect
    }
}
