/*
 * Turns pinch gestures into zoom on a TouchImageView: the state is ZOOM while a pinch runs, each
 * scale step zooms around the focus point, and when the pinch ends a zoom outside the view's min
 * and max is animated back to the nearest limit about the view center.
 */
package com.brirolia.mindly.base;

import android.view.ScaleGestureDetector;

public final class ImageScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    public final TouchImageView imageView;

    public ImageScaleListener(final TouchImageView imageView) {
        super();
        this.imageView = imageView;
    }

    @Override
    public void onScaleEnd(final ScaleGestureDetector scaleGestureDetector) {
        super.onScaleEnd(scaleGestureDetector);
        TouchImageView.setState(this.imageView, TouchImageView.State.NONE);
        final TouchImageView imageView = this.imageView;
        final float currentScale = imageView.currentZoom;
        final float maxScale = imageView.maxZoom;
        float n;
        boolean b2;
        // Example: maxZoom 3 and currentZoom 3.4 give n = 3 and b2 true; a zoom within the limits
        // starts no animation.
        if (currentScale > maxScale) {
            n = maxScale;
            b2 = true;
        }
        else {
            final float minScale = imageView.minZoom;
            if (currentScale < minScale) {
                n = minScale;
                b2 = true;
            }
            else {
                n = currentScale;
                b2 = false;
            }
        }
        // Animate back into the allowed zoom range
        if (b2) {
            imageView.postOnAnimation(new ZoomAnimator(imageView, n, imageView.viewWidth / 2, imageView.viewHeight / 2, true));
        }
    }

    @Override
    public boolean onScale(final ScaleGestureDetector scaleGestureDetector) {
        final TouchImageView imageView = this.imageView;
        // Returning true marks the event handled, so the detector's next scale factor is relative
        // to this step, not accumulated from the gesture start.
        imageView.zoomBy(scaleGestureDetector.getScaleFactor(), scaleGestureDetector.getFocusX(), scaleGestureDetector.getFocusY(), true);
        return true;
    }

    @Override
    public boolean onScaleBegin(final ScaleGestureDetector scaleGestureDetector) {
        TouchImageView.setState(this.imageView, TouchImageView.State.ZOOM);
        return true;
    }
}
