/*
 * Immutable long-click event with gesture state, point and an untyped native event.
 */
package app.view

import com.brirolia.mindly.library.generated.GPoint
import com.brirolia.mindly.library.generated.GestureState

data class LongClickEvent(
    val state: GestureState,
    val point: GPoint,
    val nativeEvent: Any,
)
