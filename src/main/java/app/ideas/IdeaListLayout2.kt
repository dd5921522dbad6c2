/*
 * Computes frames for idea-list sections and for a section being dragged, using a width, mode and
 * coordinate space fixed at construction. basicLayout stacks sections through VerticalLayout and
 * centers each one horizontally, storing the results in a BoundsMap. draggedSectionRect follows
 * the touch point during a progressing drag, shrinks the card when it is near the drop point, and
 * otherwise reuses the section's slot from basicLayout. The companion animatedIdeaRect blends the
 * section's frame recorded in the drag snapshot toward a target rect over time.
 */
package app.ideas

import app.input.AppHelpers
import app.view.Rect2
import app.view.Size
import app.view.ViewPortion
import com.brirolia.mindly.library.GArrayList
import com.brirolia.mindly.library.generated.GPoint

// All the layout for the idea list

class IdeaListLayout2(val width: Double, val mode: IdeaListMode, val coordinateSpace: ViewPortion) {
    val viewMetrics = LayoutMetrics(width)
    /**
     * Left edge, 35 above the bottom of the frame, converted to global so draggedSectionRect can
     * measure the touch distance from it.
     */
    val dropPoint = coordinateSpace.toGlobal(GPoint(viewMetrics.leftEdge, coordinateSpace.frame.size().height - 35.0))

    fun basicLayout(sections: GArrayList<SectionView>, draggedSection: SectionKeyAndHeight? = null) : BoundsMap {
        // The top inset applies only in listOrGrid mode, so the first section starts at y 20 plus
        // this margin.
        val rightMargin = (if (mode == IdeaListMode.listOrGrid) viewMetrics.rowLayout.rightMargin else 0.0)

        val bounds = BoundsMap()
        val layout = VerticalLayout()
        for (section in sections.toList<SectionView>()) {
            // The dragged section keeps its own width but takes the drag's height, so the sections
            // below it shift by that amount.
            if (draggedSection != null && section.def.identifier == draggedSection.key) {
                layout.addEntry(SectionKey(section.def.identifier), Size(section.size.width, draggedSection.height))
            } else {
                layout.addEntry(SectionKey(section.def.identifier), section.size)
            }
        }
        val topPoint = GPoint(this.width * 0.5, 20.0 + rightMargin)
        for (section in GArrayList(layout.entries.items).toList<VerticalLayoutEntry>()) {
            // A VerticalLayout offset of 150 with width 400 and no margin gives a top-center point
            // of (200, 170).
            val center = topPoint.offsetY(section.offset)
            // Horizontally centered below the offset point
            val rect = Rect2(center.x - section.size.width * 0.5, center.y, section.size.width, section.size.height)
            bounds.setRect(section.path, rect)
        }
        return bounds
    }

    fun draggedSectionRect(sections: GArrayList<SectionView>, sectionDrag: SectionDragSnapshot, draggedSection: SectionView) : Rect2 {
        return if (sectionDrag.phase == DragPhase.progressing) {
            val distance = PointMath.distance(sectionDrag.touchPoint, this.dropPoint)
            val topRowLayout = viewMetrics.rowLayout
            // For example, startX 20 and totalWidth 300 give a card width of 310.
            val cardWidth = topRowLayout.startX * 0.5 + topRowLayout.totalWidth
            val centerPoint = GPoint(cardWidth * 0.5, 0.0)

            if (distance < 80.0) {
                // Close to the drop point
                val size = Size(cardWidth * 0.4, 40.0)
                val sizeRect = size.asRect()
                // Passes the rect's left-middle point and a target 25 to the left of the drop
                // point to rectFrom.
                size.rectFrom(GPoint(sizeRect.minX(), (sizeRect.maxY() + 0.0) * 0.5), dropPoint.plus(GPoint(-25.0, 0.0)))
            } else {
                // Follows the touch point
                Size(cardWidth, 100.0).rectFrom(centerPoint, GPoint(this.width * 0.5, sectionDrag.touchPoint.y + sectionDrag.anchorDelta.y))
            }
        } else {
            // Once the drag is no longer progressing, the section's resting slot is recomputed;
            // the !! throws if draggedSection is not in sections.
            val bounds = this.basicLayout(sections, SectionKeyAndHeight(draggedSection.def.identifier, draggedSection.size.height))
            bounds.rectFor(SectionKey(draggedSection.def.identifier))!!
        }
    }

    companion object {
        fun animatedIdeaRect(sectionDrag: SectionDragSnapshot, rect: Rect2) : Rect2 {
            // With no recorded frame for the dragged key, the target rect is returned unchanged.
            val startFrame = sectionDrag.sectionFrames.frames.find { frame ->
                frame.key == sectionDrag.sectionKey
            }?.frame ?: return rect

            val speed = 1.0
            val animationDuration = 2000.0

            // Speed is 1, so this is elapsed time divided by 2000. An elapsed 1000 gives 0.5.
            val animationDelta = ((sectionDrag.currentTime - sectionDrag.phaseUpdateTime) / speed) / animationDuration
            val animatedSize = AppHelpers.interpolatePoint(startFrame.size(), rect.size(), animationDelta)
            val animatedTopCenter = animatedSize.asRect().topCenter()
            // While progressing, the frame jumps straight to the target; in other phases its top
            // center slides from the start frame.
            val animatedTarget = if (sectionDrag.phase == DragPhase.progressing) rect.topCenter() else startFrame.topCenter().lerp(rect.topCenter(), animationDelta)
            val animatedFrame = animatedSize.rectFrom(animatedTopCenter, animatedTarget)

            return animatedFrame
        }
    }
}
