/*
 * Carries the point where a drag ended and whether it was canceled.
 */
package app.ideas2

import com.brirolia.mindly.library.generated.GPoint

data class DragEndEvent(
    var atPoint: GPoint,
    var canceled: Boolean,
)
