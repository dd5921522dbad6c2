/*
 * Carries the current point of a drag that is in progress.
 */
package app.ideas2

import com.brirolia.mindly.library.generated.GPoint

data class DragUpdateEvent(
    var atPoint: GPoint,
)
