/*
 * Full-size overlay that plays the opening or closing movement of an idea and its surrounding
 * ideas, and consumes every touch while it runs. animateAppear starts a type-0 TypedAnimation.
 * Each frame of it reads ideaViews, angles, the points and the radii, moves the children, and
 * updates radius, which onDraw uses for a circle around startPoint. These fields must therefore be
 * set before the animation starts. Detaching from the window cancels the running animation.
 */
package com.brirolia.mindly.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import app.util.BooleanCallback;
import app.util.Logger;

public final class SolarAppearanceView extends DockableCompositeView {
    public Paint paint;
    public ArrayList ideaViews;
    public ArrayList angles;
    public float radius;
    public float startRadius;
    public float endRadius;
    public boolean opening;
    public Point centerPoint;
    public Point fromPoint;
    public Point toPoint;
    public IdeaView centerView;
    public ParentIdeaView childView;
    public TypedAnimation currentAnimation;
    public Point startPoint;

    public final void animateAppear(BooleanCallback callback) {
        TypedAnimation animation = new TypedAnimation(0, this, callback);
        // The callback is passed as the animation's target and receives the didEndNormally flag
        // when the animation stops.
        animation.duration = 0.3f;
        animation.start(this);

        // Kept so that a detach can cancel it. A second call replaces this reference without
        // cancelling the first animation.
        currentAnimation = animation;
    }

    @Override
    public final boolean handleTouchEvent(MotionEvent event) {
        Logger.logInfo("SolarAppearanceMovieView", "Captured and IGNORED touchevent");
        // Returns true for every event, marking it consumed.
        return true;
    }

    @Override
    public final void onDetachedFromWindow() {
        Logger.logInfo("SolarAppearanceMovieView", ">>onDetachedFromWindow: removing animations");
        super.onDetachedFromWindow();

        Logger.logInfo("SolarAppearanceMovieView", ">>cancelCurrentAnimations");
        if (this.currentAnimation != null) {
            this.currentAnimation.cancel();
        }

        // Cleared so that a later detach does not cancel the same animation again.
        this.currentAnimation = null;
        Logger.logInfo("SolarAppearanceMovieView", "<<cancelCurrentAnimations");

        Logger.logInfo("SolarAppearanceMovieView", "<<onDetachedFromWindow");
    }

    @Override
    public final void onMeasure(int pw, int ph) {
        int w;
        int h;
        if (MeasureSpec.getMode(pw) != MeasureSpec.UNSPECIFIED) {
            w = MeasureSpec.getSize(pw);
        } else {
            w = 1000;
        }

        if (MeasureSpec.getMode(ph) != MeasureSpec.UNSPECIFIED) {
            h = MeasureSpec.getSize(ph);
        } else {
            h = 1000;
        }

        for (int index = 0; index < this.getChildCount(); ++index) {
            View v = this.getChildAt(index);
            // Children are measured against the width with a height of 0; their positions are set
            // by the animation through setChildCenter.
            measureChild(v, -w, 0);
        }

        this.setMeasuredDimension(w, h);
    }

    @Override
    public final void onDraw(Canvas c) {
        super.onDraw(c);
        // The radius changes on every animation frame, and paint must be set before the first
        // draw.
        c.drawCircle((float) this.startPoint.x, (float) this.startPoint.y, this.radius, this.paint);
    }

    public SolarAppearanceView(Context context) {
        super(context);
    }
}
