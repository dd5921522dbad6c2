/*
 * Delayed check posted at each touch down that starts the drag from the down point. A changed
 * downTime, a null downPoint after reset, or a missing delegate means that touch is over and
 * nothing happens.
 */
package com.brirolia.mindly.base;

import android.graphics.Point;

public final class LongTapTimeoutRunnable implements Runnable {
    public final LongTapAndDragGestureDetector detector;
    public final long startTime;
    public final Point startPoint;

    public LongTapTimeoutRunnable(LongTapAndDragGestureDetector detector, long startTime, Point startPoint) {
        this.detector = detector;
        this.startTime = startTime;
        this.startPoint = startPoint;
    }

    public void run() {
        // Start dragging only if this is still the same, not yet dragging touch sequence
        if (this.detector.delegate != null && this.detector.downPoint != null && !this.detector.dragging && this.detector.downTime == startTime) {
            this.detector.startDrag(this.startPoint);
        }
    }
}
