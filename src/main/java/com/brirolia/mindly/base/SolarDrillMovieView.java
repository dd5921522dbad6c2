/*
 * Plays a short transition in which a center idea slides and doubles in size, a base idea grows,
 * an optional extension view moves, and a ring of child ideas moves, resizes and turns as one. All
 * start and end values live in public fields that must be filled before startAnimation, which
 * applies progress 0 at once. Each later frame sets positions through applyProgress, and onDraw
 * fades the ring and the connecting lines to match. Touches are swallowed while it plays.
 */
package com.brirolia.mindly.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import app.util.BooleanCallback;
import app.util.Logger;
import util.MindmapUtils;

import java.util.ArrayList;

public final class SolarDrillMovieView extends DockableCompositeView {
    public final static int INITIAL_MODE = MeasureSpec.UNSPECIFIED;

    public IdeaView centerIdea;

    /**
     * applyProgress interpolates each Start and End pair; angleStart and angleEnd are in radians,
     * since the ring rotation feeds them into cos and sin.
     */
    public Point centerEnd;
    public Point ringEnd;
    public float radiusEnd;
    public float angleEnd;
    public TypedAnimation animation;

    public SolarDrillMovieView(final Context context) {
        super(context);
    }

    @Override
    public final void onDetachedFromWindow() {
        Logger.logInfo("SolarDrillMovieView", ">>onDetachedFromWindow: removing animations");
        super.onDetachedFromWindow();
        Logger.logInfo("SolarDrillMovieView", ">>cancelCurrentAnimations");
        // Cancels and drops any running animation when the view leaves its window.
        if (animation != null) {
            animation.cancel();
        }
        animation = null;
        Logger.logInfo("SolarDrillMovieView", "<<cancelCurrentAnimations");
        Logger.logInfo("SolarDrillMovieView", "<<onDetachedFromWindow");
    }

    public final void startAnimation(BooleanCallback callback) {
        animation = new TypedAnimation(1, this, callback);
        animation.duration = 0.3f;
        animation.start(this);
        // Lays out the start frame immediately instead of waiting for the first animation frame.
        applyProgress(0.0f);
    }

    public Point centerStart;

    public Point ringStart;
    public float radiusStart;
    public float angleStart;
    public float progress;
    public IdeaView baseIdea;
    public ArrayList<IdeaView> ideaViews;
    public Paint linePaint;
    public Point extensionStart;
    public Point extensionEnd;
    public ParentIdeaView extensionView;
    public Point ringCenter;
    public float ringRadius;
    public ArrayList<Double> angles;

    public boolean reversed;

    public final void applyProgress(float progress) {
        // reversed plays the same start and end values backwards, from end to start.
        if (reversed) {
            progress = 1 - progress;
        }

        this.progress = progress;

        // Ease in/out between the start and end layouts
        float centerMultiplier = 0.5f + (float) (Math.cos((progress + 1) * Math.PI) / 2);

        // centerMultiplier follows a cosine from 0 to 1: p 0.25 gives about 0.146, p 0.5 gives 0.5
        // and p 1 gives 1. Every interpolation below uses it, so all parts stay in step.
        int newCenterX = (int) MindmapUtils.lerp(centerStart.x, centerEnd.x, centerMultiplier);
        int newCenterY = (int) MindmapUtils.lerp(centerStart.y, centerEnd.y, centerMultiplier);
        setChildCenter(centerIdea, newCenterX, newCenterY);

        float centerScale = MindmapUtils.lerp(1, 2, centerMultiplier);
        centerIdea.setScale(centerScale);


        // Scales from 1 to the CENTRAL to NORMAL size ratio; casting to float before dividing
        // keeps the fraction that integer division would drop.
        float childScale = MindmapUtils.lerp(1, (float) ItemSize.CENTRAL.scaledSize / ItemSize.NORMAL.scaledSize, centerMultiplier);
        baseIdea.setScale(childScale);

        if (extensionView != null) {
            int extensionX = (int) MindmapUtils.lerp(extensionStart.x, extensionEnd.x, centerMultiplier);
            int extensionY = (int) MindmapUtils.lerp(extensionStart.y, extensionEnd.y, centerMultiplier);
            setChildCenter(extensionView, extensionX, extensionY);
        }

        int newRingX = (int) MindmapUtils.lerp(ringStart.x, ringEnd.x, centerMultiplier);
        int newRingY = (int) MindmapUtils.lerp(ringStart.y, ringEnd.y, centerMultiplier);

        ringCenter = new Point(newRingX, newRingY);
        ringRadius = MindmapUtils.lerp(radiusStart, radiusEnd, centerMultiplier);

        // All children turn by one shared offset from angleStart, which keeps their spacing on the
        // ring; with angleStart 0, angleEnd 1 and multiplier 0.5, every child turns 0.5 radians.
        float oldAngle = angleStart;
        float newAngle = MindmapUtils.lerp(angleStart, angleEnd, centerMultiplier);
        float angleDifference = newAngle - oldAngle;

        // angles is indexed like ideaViews and must have at least as many entries.
        for (int i = 0; i < ideaViews.size(); i++) {
            IdeaView childView = ideaViews.get(i);
            float startAngle = (float) (double) angles.get(i);
            float angle = startAngle + angleDifference;
            int x = (int) (newRingX + ringRadius * Math.cos(angle));
            int y = (int) (newRingY + ringRadius * Math.sin(angle));
            setChildCenter(childView, x, y);
        }
    }

    /**
     * Returns true for every event without acting on it.
     */
    @Override
    public final boolean handleTouchEvent(MotionEvent e) {
        Logger.logInfo("SolarDrillMovieView", "Captured and IGNORED touchevent");
        return true;
    }

    @Override
    public final void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // The ring and the extension line fade out as progress rises, while the line from the base
        // idea fades in; all three share linePaint, so its alpha is set before each one is drawn.
        Paint paint = linePaint;

        MindmapUtils.setAlphaFraction(paint, 1 - progress);
        canvas.drawCircle(ringCenter.x, ringCenter.y, ringRadius, paint);

        MindmapUtils.setAlphaFraction(paint, 1 - progress);
        if (extensionView != null) {
            canvas.drawLine(extensionView.getOwnXCenter(), extensionView.getOwnYCenter(), ringCenter.x, ringCenter.y, linePaint);
        }

        MindmapUtils.setAlphaFraction(paint, progress);
        canvas.drawLine(baseIdea.getOwnXCenter(), baseIdea.getOwnYCenter(), ringCenter.x, ringCenter.y, linePaint);
    }

    @Override
    public final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int widthSize;
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            widthSize = MeasureSpec.getSize(widthMeasureSpec);
        } else {
            widthSize = 1000;
        }

        final int heightSize;
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            heightSize = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            heightSize = 1000;
        }

        final int count = getChildCount();
        for (int index = 0; index < count; ++index) {
            View child = getChildAt(index);
            // Children get their measured sizes here; their positions come from applyProgress.
            measureChild(child, -widthSize, 0);
        }

        setMeasuredDimension(widthSize, heightSize);
    }
}
