package com.brirolia.mindly.library.components

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import app.view.LongClickEvent
import app.view.PanEvent
import app.view.ScrollEvent
import app.view.Size
import com.brirolia.mindly.highlights.AppGlobals
import com.brirolia.mindly.library.GComponent
import com.brirolia.mindly.library.generated.GPoint
import com.brirolia.mindly.library.generated.GestureDetectorGV
import com.brirolia.mindly.library.generated.GestureState
import com.brirolia.mindly.library.other.GNodeGroup

/**
 * The real view of a GestureDetectorGV: sees every touch on its content first (as a
 * CompositeView does) and reports the gestures to the GV's callbacks, with points in this view's
 * coordinates in layout points. A tap is reported at once when there is no double tap callback,
 * otherwise once it can no longer become a double tap. A gesture that a callback took over (a
 * long press, a scroll) is cancelled for the views below. Scroll steps that end without a fling
 * end with a pan that begins and ends at once at no speed.
 */
class GestureDetectorNative(context: Context) : GNodeGroup(context), GComponent {
    /**
     * The GV of the last update, whose callbacks are called.
     */
    @JvmField
    var wrapper: GestureDetectorGV? = null

    /**
     * Set from a long press until the finger lifts; no other gesture is reported meanwhile.
     */
    @JvmField
    var longPressOnGoing: Boolean = false

    /**
     * Set from the first scroll step until the finger lifts.
     */
    private var scrolling: Boolean = false

    /**
     * Set when the gesture ended in a fling.
     */
    private var flung: Boolean = false

    private val detector = GestureDetector(context, Listener())

    override fun update(element: Any, size: Size) {
        wrapper = element as GestureDetectorGV
    }

    /**
     * The event's point in this view's coordinates, in layout points.
     */
    fun getLocation(event: MotionEvent): GPoint {
        val scale = AppGlobals.layoutScale
        return GPoint(event.x / scale, event.y / scale)
    }

    override fun handleTouchEvent(event: MotionEvent): Boolean {
        val gv = wrapper ?: return false
        if (longPressOnGoing) {
            val onLongClick = gv.onLongClick
            val state = when (event.actionMasked) {
                MotionEvent.ACTION_MOVE -> GestureState.changed
                MotionEvent.ACTION_UP -> GestureState.ended
                MotionEvent.ACTION_CANCEL -> GestureState.cancelled
                else -> null
            }
            if (state != null && onLongClick != null) {
                onLongClick(LongClickEvent(state, getLocation(event), event))
            }
            if (state == GestureState.ended || state == GestureState.cancelled) {
                longPressOnGoing = false
                detector.onTouchEvent(event)
                return true
            }
        }
        detector.onTouchEvent(event)
        val action = event.actionMasked
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scrolling) {
            scrolling = false
            val onPan = gv.onPan
            if (!flung && onPan != null) {
                val origin = GPoint(0.0, 0.0)
                onPan(PanEvent(GestureState.began, origin, origin))
                onPan(PanEvent(GestureState.ended, origin, origin))
            }
        }
        // The rest of the gesture is wanted only when some callback may use it.
        return gv.onTap != null || gv.onLongTap != null || gv.onLongClick != null ||
            gv.onDoubleTap != null || gv.onPan != null || gv.onScroll != null
    }

    private inner class Listener : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(event: MotionEvent): Boolean {
            longPressOnGoing = false
            scrolling = false
            flung = false
            return true
        }

        override fun onSingleTapUp(event: MotionEvent): Boolean {
            val gv = wrapper ?: return false
            val onTap = gv.onTap ?: return false
            if (gv.onDoubleTap != null) {
                return false
            }
            onTap(getLocation(event))
            return true
        }

        override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
            val gv = wrapper ?: return false
            val onTap = gv.onTap ?: return false
            if (gv.onDoubleTap == null) {
                return false
            }
            onTap(getLocation(event))
            return true
        }

        override fun onDoubleTap(event: MotionEvent): Boolean {
            val onDoubleTap = wrapper?.onDoubleTap ?: return false
            if (longPressOnGoing) {
                return false
            }
            onDoubleTap(getLocation(event))
            return true
        }

        /**
         * With a long click callback the press begins its phases; otherwise it is one long tap.
         */
        override fun onLongPress(event: MotionEvent) {
            val gv = wrapper ?: return
            val onLongClick = gv.onLongClick
            if (onLongClick != null) {
                longPressOnGoing = true
                markGestureDetected()
                onLongClick(LongClickEvent(GestureState.began, getLocation(event), event))
            } else {
                gv.onLongTap?.invoke(getLocation(event))
            }
        }

        /**
         * distanceX and distanceY are the previous position less the current one, so they are
         * positive when the finger moves left or up.
         */
        override fun onScroll(first: MotionEvent?, event: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            val onScroll = wrapper?.onScroll ?: return false
            if (longPressOnGoing) {
                return false
            }
            markGestureDetected()
            scrolling = true
            val scale = AppGlobals.layoutScale
            onScroll(ScrollEvent(GPoint(distanceX / scale, distanceY / scale)))
            return true
        }

        /**
         * A fling is reported as a pan that begins and ends at once, with the velocity in layout
         * points per second.
         */
        override fun onFling(first: MotionEvent?, event: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            val onPan = wrapper?.onPan ?: return false
            if (longPressOnGoing) {
                return false
            }
            flung = true
            val scale = AppGlobals.layoutScale
            val origin = GPoint(0.0, 0.0)
            onPan(PanEvent(GestureState.began, origin, origin))
            onPan(PanEvent(GestureState.ended, origin, GPoint(velocityX / scale, velocityY / scale)))
            return true
        }
    }

    companion object {
        const val TAG = "GestureDetectorNative"
    }
}
