/*
 * Turns a touch sequence into a long-tap drag and reports it to a DragDelegate. A single-finger
 * down records the point and time and schedules a timeout runnable. The drag starts when that
 * timeout fires or when a later move arrives more than 180 ms after the down, provided the finger
 * stayed within the slop. While dragging, each event reports the finger position shifted by the
 * offset to the dragged view's center, so the delegate receives where that center should be; up,
 * outside and cancel end the sequence and reset all state.
 */
package com.brirolia.mindly.base;

import android.graphics.Point;
import android.view.MotionEvent;

import app.util.BackgroundQueue;
import app.util.Logger;
import com.brirolia.mindly.highlights.AppGlobals;
import util.MindmapUtils;

public final class LongTapAndDragGestureDetector {

    /**
     * How many pixels the finger may move before the drag starts; going beyond that abandons the
     * gesture.
     */
    public final int slop;
    public DragDelegate delegate;
    public Point downPoint;
    /**
     * Also identifies the touch sequence: LongTapTimeoutRunnable acts only if this still equals
     * the time it was posted with.
     */
    public long downTime;
    public CompositeView dragView;
    public boolean dragging;
    public Point dragOffset;

    public final boolean handleTouch(MotionEvent event) {
        final int action = event.getActionMasked();
        event.getActionIndex();
        boolean handled = false;

        if (null == this.delegate) {
            Logger.logWarning("LongTapAndDragGestureDetector", "--handleTouchEvent: ERROR: this should never happen - we must have delegate if we are asked to handle events");
        } else {
            final Point rawPoint = new Point((int) event.getRawX(), (int) event.getRawY());
            final long eventTime = event.getEventTime();
            if (action == MotionEvent.ACTION_CANCEL) {
                if (this.dragging) {
                    final float scale = dragView.getScaleX();
                    // A cancel reports through onDragCancel instead of onDragEnd, with the same
                    // offset-adjusted point.
                    this.delegate.onDragCancel(MindmapUtils.addPoints(rawPoint, new Point((int) ((float) this.dragOffset.x * scale), (int) ((float) this.dragOffset.y * scale))));
                }

                this.reset();
            } else if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_OUTSIDE) {
                if (action == MotionEvent.ACTION_DOWN) {
                    // A down with more than one pointer abandons the gesture.
                    if (event.getPointerCount() != 1) {
                        this.reset();
                    } else {
                        this.downPoint = rawPoint;
                        this.downTime = eventTime;
                        // Long tap starts the drag unless the touch moved or ended before
                        BackgroundQueue.postToMainDelayed(new LongTapTimeoutRunnable(this, eventTime, rawPoint), 170);
                        handled = true;
                    }
                } else {
                    if (!this.dragging && null != this.downPoint) {
                        // Moving past the slop before the drag starts cancels the long tap and
                        // returns false, so the event is not consumed.
                        if (MindmapUtils.distance(this.downPoint, rawPoint) > this.slop) {
                            this.reset();
                            return false;
                        }

                        if (eventTime - this.downTime > 180L) {
                            this.startDrag(rawPoint);
                        }
                    }

                    if (this.dragging) {
                        final float scale = dragView.getScaleX();
                        this.delegate.onDragMove(MindmapUtils.addPoints(rawPoint, new Point((int) ((float) this.dragOffset.x * scale), (int) ((float) this.dragOffset.y * scale))));
                    }

                    handled = true;
                }
            } else {
                // Up and outside end the drag at the release point; a tap released before the drag
                // started only resets.
                if (this.dragging) {
                    final float scale = dragView.getScaleX();
                    this.delegate.onDragEnd(MindmapUtils.addPoints(rawPoint, new Point((int) ((float) this.dragOffset.x * scale), (int) ((float) this.dragOffset.y * scale))));
                }

                this.reset();
                handled = true;
            }
        }

        return handled;
    }

    public LongTapAndDragGestureDetector(int slop) {
        AppGlobals.nextTaskId();
        this.slop = slop;
    }

    public final void startDrag(Point startPoint) {
        this.dragView = this.delegate.getDraggedView();
        // Without a view to drag there is no drag, and the sequence resets.
        if (null == this.dragView) {
            this.reset();
        } else {
            Point center = this.dragView.screenCenterLocation();
            this.dragging = true;
            this.dragOffset = new Point(center.x - startPoint.x, center.y - startPoint.y);
            // The offset is divided by the current scale and multiplied back by the scale at each
            // event. For example, a 30 px offset at scale 0.5 is stored as 60 and reported as 30
            // again while the scale stays 0.5.
            float inverseScale = 1.0F / this.dragView.getScaleX();
            this.dragOffset = new Point((int) ((float) this.dragOffset.x * inverseScale), (int) ((float) this.dragOffset.y * inverseScale));
        }
    }

    public final void reset() {
        this.downPoint = null;
        this.dragView = null;
        this.dragOffset = null;
        this.downTime = 0L;
        this.dragging = false;
    }
}
