/*
 * Animates a TouchImageView's zoom toward a target scale over 500 ms, one animation frame per run
 * call. The constructor puts the view into ANIMATE_ZOOM, records the start zoom and time, and
 * notes where the focus point sits on screen. Each frame sets the zoom for the eased progress,
 * then translates the image so that point lands on a position computed from its start, the view
 * centre and the progress. The final frame returns the view's state to NONE.
 */
package com.brirolia.mindly.base;

import android.graphics.PointF;
import android.view.animation.AccelerateDecelerateInterpolator;

public final class ZoomAnimator implements Runnable {
    public final float focusX;
    public final float focusY;
    public final PointF endPoint;
    public final TouchImageView imageView;
    public final boolean stretch;
    public final AccelerateDecelerateInterpolator interpolator;
    public final long startTime;
    public final PointF startPoint;
    public final float startScale;
    public final float targetScale;

    @Override
    public void run() {
        float t = interpolate();

        double scale = kotlin.reflect.jvm.internal.impl.serialization.deserialization.StringHelpers.interpolate(targetScale, startScale, t, startScale);
        // zoomBy takes a ratio, so the scale from the helper is divided by the current zoom;
        // moving from 2.0 to 2.5 passes 1.25.
        imageView.zoomBy(scale / imageView.currentZoom, focusX, focusY, stretch);

        float dx = kotlin.reflect.jvm.internal.impl.serialization.deserialization.StringHelpers.interpolate(endPoint.x, startPoint.x, t, startPoint.x);
        float dy = kotlin.reflect.jvm.internal.impl.serialization.deserialization.StringHelpers.interpolate(endPoint.y, startPoint.y, t, startPoint.y);
        PointF focusPoint = TouchImageView.getFocusPoint(imageView, focusX, focusY);
        // After zooming, the focus point's current screen position is shifted onto the position
        // computed for this frame.
        imageView.matrix.postTranslate(dx - focusPoint.x, dy - focusPoint.y);
        imageView.fixScaleTranslation();
        imageView.setImageMatrix(imageView.matrix);
        if (t < 1f) {
            imageView.postOnAnimation(this);
        } else {
            TouchImageView.setState(imageView, TouchImageView.State.NONE);
        }
    }

    private float interpolate() {
        float duration = 500f;
        long elapsed = System.currentTimeMillis() - startTime;
        // Progress is capped at 1 so late frames finish exactly at the target. At 250 ms it is
        // 0.5, which the accelerate-decelerate curve also maps to 0.5.
        float t = Math.min(1f, elapsed / duration);

        float interpolatedRatio = interpolator.getInterpolation(t);
        return interpolatedRatio;
    }

    public ZoomAnimator(TouchImageView imageView, float targetZoom, float focusX, float focusY, boolean stretch) {
        this.imageView = imageView;
        interpolator = new AccelerateDecelerateInterpolator();
        TouchImageView.setState(imageView, TouchImageView.State.ANIMATE_ZOOM);
        startTime = System.currentTimeMillis();
        this.startScale = imageView.currentZoom;
        this.targetScale = targetZoom;
        this.stretch = stretch;
        PointF t = imageView.transformCoordinates(focusX, focusY, false);
        this.focusX = t.x;
        this.focusY = t.y;
        startPoint = TouchImageView.getFocusPoint(imageView, this.focusX, this.focusY);
        endPoint = new PointF(imageView.viewWidth / 2, imageView.viewHeight / 2);
    }
}
