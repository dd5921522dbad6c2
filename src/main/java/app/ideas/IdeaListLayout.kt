/*
 * Holds one computed layout of the idea list and answers queries on it, looking up section
 * rectangles in the BoundsMap by a SectionKey built from each identifier.
 */
package app.ideas

import app.ui.ChildMap
import app.view.Rect2
import com.brirolia.mindly.library.GArrayList

data class IdeaListLayout(
  val width: Double,
  val layout: BoundsMap,
  val sectionMap: ChildMap,
  val orderedSections: GArrayList<SectionView>,
  val sectionDrag: SectionDragSnapshot?,
  val basic: IdeaListLayout2,
  val metrics: LayoutMetrics,
  val holeVisible: Boolean,
  val sections: GArrayList<SectionView>, // SectionView
  val dockCount: Int,
  val contentHeight: Double,
  val ideaPath: (Any?) -> Any?,
  val dockPath: (Any?) -> Any?
) {
  fun sectionDragFraction(): Double {
    val sd = sectionDrag
    if (sd == null || sd.phase == DragPhase.ended) {
      return 0.0
    }
    // Maps the drag distance onto 0..1 over its first 0.1, so a change of 0.05 gives 0.5; a
    // progressing drag returns that value, and any other unfinished phase returns its complement.
    val d = ForceConstants.inverseLerp(sd.endValue - sd.startValue, 0.0, 0.1)
    return if (sd.phase == DragPhase.progressing) {
      d
    } else {
      1.0 - d
    }
  }

  fun identifierRect(identifier: String): Rect2? {
    return layout.rectFor(SectionKey(identifier))
  }

  /**
   * Sections with no rectangle in the layout are dropped, and every item must be a SectionView or
   * the cast throws.
   */
  fun ideaViews(): GArrayList<FrameWithKey> {
    return GArrayList(
      sections.items.mapNotNull { item ->
        val sectionView = item as SectionView
        val n = sectionView.def.identifier
        identifierRect(n)?.let { FrameWithKey(it, n) }
      }
    )
  }

  fun orderedSectionNames(): GArrayList<Any?> {
    val out = ArrayList<Any?>(orderedSections.items.size)
    for (item in orderedSections.items) {
      val sv = item as SectionView
      out.add(sv.def.identifier)
    }
    return GArrayList(out)
  }

  companion object
}
