package app.ideas

import app.view.Rect2
import app.view.Size
import com.brirolia.mindly.library.generated.GPoint

/**
 * The rect with every edge at 0.
 */
val Rect2.Companion.zero: Rect2 get() = Rect2(0.0, 0.0, 0.0, 0.0)

/**
 * This point moved by offset; the same as plus.
 */
fun GPoint.offsetBy(offset: GPoint): GPoint = this + offset

/**
 * A touch focuses the nearest idea or dock only when it is closer than one row distance.
 */
val RowLayout.maxFocusDistance: Double get() = rightMargin

/**
 * How strongly a drag at focusPoint pulls the idea at position (ForceCalculator's): 1 on top of
 * it, falling linearly to 0 at 25 points and beyond; 0 without a focus point.
 */
fun ideaFocusStrenght(focusPoint: GPoint?, position: GPoint): Double =
    ForceCalculator.`_access$ideaFocusStrenght`(focusPoint, position)

/**
 * The touch-related sizes of the list's style: touchSize is the square a press grabs.
 */
class ListTouchStyle(val touchSize: Size)

val LayoutMetrics.style: ListTouchStyle get() = ListTouchStyle(rowLayout.cellSize)

/**
 * The radius around an idea's centre within which a tap hits it: the planet's radius, the cell
 * being 2.5 radii on a side.
 */
val LayoutMetrics.hitRadius: Double get() = Math.max(rowLayout.cellSize.width, rowLayout.cellSize.height) / 2.5

/**
 * Where a dragged section would be dropped: the target's centre and the transform from layout
 * to drop coordinates (the identity).
 */
class DropTarget(val center: GPoint) {
    val transform = PointTransform()
}

class PointTransform {
    fun convert(p: GPoint): GPoint = p
}

/**
 * The dragged section's touch position.
 */
class ActiveSectionDrag(val position: GPoint)

fun IdeaListLayout.rectForSection(identifier: String): Rect2? = identifierRect(identifier)

val IdeaListLayout.activeDrag: ActiveSectionDrag?
    get() = sectionDrag?.let { ActiveSectionDrag(it.touchPoint) }

val IdeaListLayout.dropTarget: DropTarget get() = DropTarget(basic.dropPoint)

/**
 * A section's header as the press handling reads it: its identifier and the title (null when the
 * section has no header).
 */
class SectionHeaderRef(val id: String, val content: String?)

val SectionView.header: SectionHeaderRef get() = SectionHeaderRef(def.identifier, def.header?.title)

/**
 * The frame of the section's content, where the ideas are.
 */
val SectionLayout.bodyRect: Rect2? get() = contentFrame

/**
 * The laid-out section with the key, or null when the list has none.
 */
fun IdeaListLayout.sectionFor(key: SectionKey): SectionView? = sections.items.firstOrNull { it.def.identifier == key.value }
