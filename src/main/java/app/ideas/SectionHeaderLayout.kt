/*
 * Computes fixed header geometry with paddingH serving as the full width: a 36-high header inside
 * a 46-high box, a 1-high divider on the header's last row, a 10x10 icon at the right edge and a
 * title filling the rest.
 */
package app.ideas

import app.view.Rect2
import app.view.Size

data class SectionHeaderLayout(
  val size: Size,
  val titleRect: Rect2,
  val iconRect: Rect2,
  val dividerRect: Rect2
) {
  companion object {
    fun createSectionHeaderLayout(paddingH: Double): SectionHeaderLayout {
      val row = RowLayout(paddingH)
      val size = Size(paddingH, 46.0)
      val left = row.startX
      val right = paddingH - row.endX
      val headerRect = Rect2(left, 0.0, right - left, 36.0)
      val dividerHeight = 1.0
      val dividerRect = Rect2(
        left,
        headerRect.maxY() - dividerHeight,
        headerRect.maxX() - left,
        dividerHeight
      )

      val iconSize = 10.0
      val iconGap = 5.0
      val iconRight = headerRect.maxX() - iconSize
      // The icon's bottom sits 10 above the header bottom, so its top is 36 - 10 - 10 = 16.
      val iconTop = headerRect.maxY() - 10.0 - iconSize
      val iconRect = Rect2(iconRight, iconTop, iconSize, iconSize)
      val titleX = left
      val titleY = 12.0
      // The title stops 5 short of the icon.
      val titleW = iconRight - iconGap - titleX
      val titleH = headerRect.maxY() - titleY
      val titleRect = Rect2(titleX, titleY, titleW, titleH)
      return SectionHeaderLayout(size, titleRect, iconRect, dividerRect)
    }
  }
}
