package com.brirolia.mindly.library.generated

import app.view.LongClickEvent
import app.view.PanEvent
import app.view.ScrollEvent

/**
 * Reports the gestures made on content, with points in the content's coordinates (layout points):
 * a tap, a double tap, a long press (as one long tap, or, when onLongClick is set, as the
 * began/changed/ended/cancelled phases of the press as the finger moves and lifts), a fling as a
 * pan that begins and ends at once with its velocity, and each scroll step as the distance moved
 * since the previous one. A null callback leaves that gesture to the views below.
 */
data class GestureDetectorGV(
    @JvmField val content: Any,
    @JvmField val onTap: ((GPoint) -> Unit)? = null,
    @JvmField val onLongTap: ((GPoint) -> Unit)? = null,
    @JvmField val onLongClick: ((LongClickEvent) -> Unit)? = null,
    @JvmField val onDoubleTap: ((GPoint) -> Unit)? = null,
    @JvmField val onPan: ((PanEvent) -> Unit)? = null,
    @JvmField val onScroll: ((ScrollEvent) -> Unit)? = null,
)
