package hittest

import app.ideas.SectionKey
import app.ideas.SingleIdea
import app.view.Rect2
import app.view.toRect
import com.brirolia.mindly.crossplatform.generated.IdeaListGV
import com.brirolia.mindly.library.generated.GPoint

/**
 * Finds what of the list lies at a point of its content (content coordinates, layout points: the
 * view point moved down by the scroll offset).
 */
object LayoutHitTest {
    /**
     * The document whose planet's cell holds the point, with the cell's frame; the first in list
     * order wins; null when the point is on no cell.
     */
    @JvmStatic
    fun findIdeaAt(list: IdeaListGV, contentPoint: GPoint): IdeaHit? {
        for (section in list.sectionViews.items) {
            val sectionRect = list.layout.layout.rectFor(SectionKey(section.def.identifier)) ?: continue
            val contentOrigin = sectionRect.origin().plus(section.layout.contentFrame.origin())
            val content = section.layout.content
            val items = section.def.content.items.items
            for (i in items.indices) {
                val frame = content.metrics.cellSize.toRect().centeredAt(contentOrigin.plus(content.interpolatedPoint(i)))
                if (contentPoint.relativeTo(frame) != null) {
                    return IdeaHit(frame, items[i].idea)
                }
            }
        }
        return null
    }
}

/**
 * A document found at a point: its planet's cell in content coordinates and its idea.
 */
class IdeaHit(val frame: Rect2, val reference: SingleIdea)
