/*
 * Places the ideas and the trailing dock of one section, blending a single-column layout into a
 * grid by gridModeProgress. createLayout derives row metrics from the content width.
 * elementPosition and interpolatedPoint turn an index into a point through gridPoint. measure
 * sizes the content from the last dock and idea positions.
 */
package app.ideas

import app.view.Size
import com.brirolia.mindly.library.generated.GPoint
import kotlin.math.max

data class SectionContentLayout(val width: Double, val elements: Int, val ideas: Int, val docks: Int, val metrics: RowLayout, val bigAdderCount: Int, val firstRow: Double, val infoBlockH: Double, val dockOffset: Double, val gridModeProgress: Double, val cardModeProgress: Double) {
    companion object SectionLayoutFactory {
        fun createLayout(contentArea: Double, bigAdder: Boolean, contentElements: Int, ungrouped: Double, grouped: Double): SectionContentLayout {
            val metrics = RowLayout(contentArea)
            val firstRow = metrics.gap
            val infoBlockH = 2 * metrics.leftMargin
            val dockOffset = metrics.rightMargin * -0.5
            val adderCount = (if (bigAdder) 1 else 0)
            val elements = contentElements + adderCount
            // docks is always one more than ideas, so the dock index docks-1 equals ideas, the
            // slot after the last idea; elements also counts the big adder.
            return SectionContentLayout(contentArea, elements, contentElements, contentElements + 1, metrics, adderCount, firstRow, infoBlockH, dockOffset, ungrouped, grouped)
        }
    }

    fun isVisible(p: GPoint, height: Double, scrollerHeight: Double, margin: Double = 0.0): Boolean
    {
        // The point counts as visible when p.y+height+margin ≥ 0 and p.y−height ≤
        // scrollerHeight+margin; for example, p.y=-50, height=40 and margin=20 pass because 10 ≥
        // 0.
        return p.y+height+margin >= 0 && p.y-height <= scrollerHeight+margin
    }

    fun elementPosition(i: Int): GPoint {
        // Any index from docks-1 upward resolves to the dock slot.
        return if (i + 1 >= docks) {
            var ui = pointWithOffset(ideas, false)
            var dock = when {
                // When elements fill whole grid rows, the dock starts the next row and is shifted
                // vertically by dockOffset, which is minus half the row step; otherwise it is
                // shifted sideways after the last idea.
                elements % metrics.columnCount == 0 -> gridPoint(ideas, true).offsetY(dockOffset)
                else -> {
                    pointWithOffset(ideas, iscard = true)
                }
            }

            return PointMath.interpolate(ui, dock, gridModeProgress)
        }
        else {
            val u = pointWithOffset(i, false)
            val c = pointWithOffset(i, true)

            PointMath.interpolate(u, c, gridModeProgress)
        }
    }

    /**
     * Card points shift x by dockOffset, while column points shift y.
     */
    private fun pointWithOffset(i: Int, iscard: Boolean): GPoint {
        return if (iscard) {
            val pos = gridPoint(i, true)
            GPoint(pos.x + dockOffset, pos.y)
        }
        else {
            gridPoint(i, false).offsetY(dockOffset)
        }
    }

    fun measure(): Size {
        // The dock is sized as a fixed 30x30 box. The height is the lower of the two bottom edges,
        // floored at 0.
        val dockRect = Size(30.0, 30.0).asRect().withCenter(elementPosition(docks - 1))
        val ideaRect = metrics.cellSize.asRect().withCenter(interpolatedPoint(ideas - 1))
        return Size(width, max(0.0, max(dockRect.maxY(), ideaRect.maxY())))
    }

    fun interpolatedPoint(i: Int): GPoint {
        val u = gridPoint(i, false)
        val c = gridPoint(i, true)
        return PointMath.interpolate(u, c, gridModeProgress)
    }


    // Grid position when card is true, otherwise a single column.
    private fun gridPoint(i: Int, card: Boolean): GPoint {
        // A present big adder pushes every idea one slot along.
        val index = i + bigAdderCount

        if (card) {
            val col = index % metrics.columnCount
            // For example, with columnCount 3, index 7 gives col 1 and row 2, so x = rowWidth +
            // offset and y = firstRow + 2·rightMargin.
            val row = (index - col) / metrics.columnCount
            val x: Double = col * metrics.rowWidth + metrics.offset
            val y: Double = firstRow + row * metrics.rightMargin
            return GPoint(x, y)
        }
        else {
            val x: Double = metrics.offset
            val y: Double = firstRow + index * metrics.rightMargin
            return GPoint(x, y)
        }
    }
}
