/*
 * Holds a section's layout: an optional header, the content, their frames and the overall size.
 */
package app.ideas

import app.view.Rect2
import app.view.Size

data class SectionLayout(
    val header: SectionHeaderLayout?,
    val content: SectionContentLayout,
    val headerFrame: Rect2?,
    val contentFrame: Rect2,
    val size: Size) {
    companion object {
    }
}
