/*
 * Handles one-finger panning of a TouchImageView and forwards every touch to its pinch and gesture
 * detectors. Panning runs only while the view's state is NONE, DRAG or FLING, so during ZOOM the
 * matrix is left to the scale listener. After each event the view's matrix is reapplied and the
 * event goes to any user touch listener; the event is always reported as consumed.
 */
package com.brirolia.mindly.base;

import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.lifecycle.DelegateHolder;

public final class ImageTouchListener implements View.OnTouchListener {
    public final TouchImageView imageView;
    /**
     * Previous touch point; each move translates by the distance from it.
     */
    public final PointF lastPoint;

    public ImageTouchListener(final TouchImageView imageView) {
        this.imageView = imageView;
        this.lastPoint = new PointF();
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent motionEvent) {
        final TouchImageView imageView = this.imageView;
        imageView.scaleDetector.onTouchEvent(motionEvent);
        ((GestureDetector) ((DelegateHolder) imageView.gestureHolder.state).delegate).onTouchEvent(motionEvent);
        final PointF pointF = new PointF(motionEvent.getX(), motionEvent.getY());
        final TouchImageView.State currentState = imageView.state;
        final TouchImageView.State none = TouchImageView.State.NONE;
        final TouchImageView.State drag = TouchImageView.State.DRAG;
        if (currentState == none || currentState == drag || currentState == TouchImageView.State.FLING) {
            final int action = motionEvent.getAction();
            if (action != MotionEvent.ACTION_DOWN) {
                if (action != MotionEvent.ACTION_UP) {
                    if (action == MotionEvent.ACTION_MOVE) {
                        if (imageView.state == drag) {
                            final float n = pointF.x - this.lastPoint.x;
                            final float n2 = pointF.y - this.lastPoint.y;
                            final float viewWidth = imageView.viewWidth;
                            // An axis on which the scaled image fits inside the view gets no
                            // movement; for example, a scaled width of 800 in a 1080-wide view
                            // zeroes the x delta.
                            final float n3 = TouchImageView.getScaledWidth(imageView) <= viewWidth ? 0.0f : n;
                            final float viewHeight = imageView.viewHeight;
                            final float n4 = TouchImageView.getScaledHeight(imageView) <= viewHeight ? 0.0f : n2;
                            imageView.matrix.postTranslate(n3, n4);
                            imageView.fixTranslation();
                            // Updated only after a move is applied, so the next delta counts from
                            // here.
                            this.lastPoint.set(pointF.x, pointF.y);
                        }
                    } else if (action == MotionEvent.ACTION_POINTER_UP) {
                        TouchImageView.setState(imageView, none);
                    }
                } else {
                    // Lifting the finger ends the drag by returning to NONE.
                    TouchImageView.setState(imageView, none);
                }
            } else {
                // Touch-down records the start point and halts any running fling so the image
                // stops under the finger, then enters DRAG.
                this.lastPoint.set(pointF);
                final FlingRunnable fling = imageView.fling;
                if (fling != null && fling.scroller != null) {
                    TouchImageView.setState(fling.imageView, none);
                    final FlingScroller scroller = fling.scroller;
                    switch (scroller.type) {
                        case 0: {
                            scroller.scroller.forceFinished(true);
                            break;
                        }
                        default: {
                            scroller.scroller.forceFinished(true);
                            break;
                        }
                    }
                }
                TouchImageView.setState(imageView, drag);
            }
        }
        // Applied on every event, including those that only went to the detectors.
        imageView.setImageMatrix(imageView.matrix);
        final View.OnTouchListener userTouchListener = imageView.userTouchListener;
        if (userTouchListener != null) {
            userTouchListener.onTouch(view, motionEvent);
        }
        // Always true, so the view keeps receiving the rest of the gesture.
        return true;
    }
}
