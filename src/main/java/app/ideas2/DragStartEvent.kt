/*
 * Carries the dragged idea, the rect it started from and the native event.
 */
package app.ideas2

import app.ideas.SingleIdea
import app.view.Rect2

data class DragStartEvent(
    val idea: SingleIdea,
    val fromRect: Rect2,
    val nativeEvent: Any,
)
