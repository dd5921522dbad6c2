/*
 * Holds scroll speed and deceleration constants and an offset limiter in a companion object. The
 * abstract class declares no members of its own, so everything is reached through the companion.
 */
package app.ideas

import kotlin.math.max
import kotlin.math.min

abstract class ScrollPhysics {
    companion object {
        val DECELERATION = 0.6
        val MAX_INITIAL_SPEED = 3200.0
        val MIN_INITIAL_SPEED = 30.0
        val TIME_BEFORE_DECELERATION = 0.0

        // Dampens the offset beyond either content edge, then clamps it to the bounce limit.
        internal fun enforcedCurrentOffset(requestedOffset: Double, metrics: ScrollMetrics): Double {
            // This is the scrollable range; when the content is shorter than the view it is 0, so
            // any positive offset counts as past the end.
            val contentDimension = Math.max(0.0, metrics.contentHeight - metrics.viewHeight)

            val out = if (requestedOffset < 0.0)
                requestedOffset * AppConstants.APP_CONSTANT(0.3)
            else if (requestedOffset > contentDimension) {
                contentDimension + (requestedOffset - contentDimension) * AppConstants.APP_CONSTANT(0.3)
            }
            else
                requestedOffset
            // For example, content 1000 and view 400 give a range of 600, so the result stays
            // within -maxBounce to 600+maxBounce.
            return min(contentDimension + metrics.maxBounce, max(-metrics.maxBounce, out))
        }
    }
}
