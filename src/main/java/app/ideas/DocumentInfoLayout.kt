/*
 * Holds a size plus six rectangles for title and value areas, including a slider pair, and an
 * empty companion object.
 */
package app.ideas

import app.view.Rect2
import app.view.Size

data class DocumentInfoLayout(val size: Size, val firstTitleRect: Rect2, val firstValueRect: Rect2, val secondTitleRect: Rect2, val secondValueRect: Rect2, val sliderTitleRect: Rect2, val sliderValueRect: Rect2) {
    companion object
}
