/*
 * Immutable pan gesture snapshot: gesture state plus translation and velocity points.
 */
package app.view

import com.brirolia.mindly.library.generated.GPoint
import com.brirolia.mindly.library.generated.GestureState

data class PanEvent(
    val state: GestureState,
    val translation: GPoint,
    val velocity: GPoint,
)
