/*
 * Plays a short transition over duplicated idea views. setStartState copies the center idea, the
 * optional extension and the ring children into this view and records their positions, and
 * setEndState records where the center and ring end. startAnimation then drives applyProgress: the
 * center slides linearly, the extension copy stays put, and the ring moves while its radius and
 * each child's angle follow a squared, ease-in curve. onDraw fades out the ring and the line to
 * the extension, and touches are swallowed meanwhile.
 */
package com.brirolia.mindly.base;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import app.util.BooleanCallback;
import app.util.Logger;
import com.brirolia.mindly.highlights.AppGlobals;
import util.MindmapUtils;

import java.util.ArrayList;

public final class SolarExtensionMovieView extends DockableCompositeView {
    public final static int INITIAL_MODE = MeasureSpec.UNSPECIFIED;

    public IdeaView centerIdea;

    public Point centerEnd;
    public Point ringEnd;
    public float radiusEnd;
    public ArrayList<Double> childDistances; // In radians from ringStart, indexed from the first IdeaView added
    /**
     * End angles in radians, in the order of setEndState's children; applyProgress pairs them by
     * index with childDistances, so both calls need the children in the same order.
     */
    public ArrayList<Double> childDistancesEnd;
    public TypedAnimation animation;

    public SolarExtensionMovieView() {
        super(AppGlobals.appContext);
        // paint is a field initializer, so it already exists here even though it is declared below
        // the constructor.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setAntiAlias(true);
        paint.setColor(Color.rgb(170, 170, 170));
        // A ViewGroup skips onDraw unless willNotDraw is cleared, and unclipped children can draw
        // outside this view's bounds.
        setWillNotDraw(false);
        setClipChildren(false);
    }

    @Override
    public final void onDetachedFromWindow() {
        Logger.logInfo("SolarExtensionMovieView", ">>onDetachedFromWindow: removing animations");
        super.onDetachedFromWindow();
        Logger.logInfo("SolarExtensionMovieView", ">>cancelCurrentAnimations");
        // Cancels and drops any running animation when the view leaves its window.
        if (animation != null) {
            animation.cancel();
        }
        animation = null;
    }

    public final void startAnimation(BooleanCallback callback) {
        animation = new TypedAnimation(2, this, callback);
        animation.duration = 0.3f;
        animation.start(this);
        // setStartState and setEndState must both have run, because this first frame reads values
        // from each.
        applyProgress(0.0f);
    }

    public final Paint paint = new Paint();
    public Point ringStart;
    public Point centerStart;
    public float radiusStart;
    public float progress;
    public ArrayList<IdeaView> ideaViews;
    public Point extensionStart;
    public ParentIdeaView extensionView;
    public Point ringCenter;
    public float ringRadius;


    public boolean reversed;

    public final void setEndState(Point ring, ArrayList<IdeaView> children, IdeaView newCenter) {
        // The radius is the distance to the first child, so children must be non-empty, and the
        // remaining children are taken to lie on the same circle.
        radiusEnd = MindmapUtils.distance(ring, children.get(0).getOwnCenter());
        this.ringEnd = ring;

        this.centerEnd = newCenter.getOwnCenter();

        childDistancesEnd = new ArrayList<>();
        for (IdeaView childView : children) {
            double childAngle = MindmapUtils.angleBetween(ring, childView.getOwnCenter());
            childDistancesEnd.add(childAngle);
        }
    }

    /**
     * Only duplicates are added and moved; the views passed in are only read for their positions.
     */
    public final void setStartState(Point ring, ArrayList<IdeaView> children, IdeaView newCenter, ParentIdeaView extension) {
        ringStart = ring;

        centerIdea = newCenter.duplicate();
        centerStart = newCenter.getOwnCenter();
        addView(centerIdea);

        if(extension != null) {
            extensionView = extension.duplicate();
            extensionStart = extension.getOwnCenter();
            addView(extensionView);
        }

        radiusStart = MindmapUtils.distance(ring, children.get(0).getOwnCenter());

        ideaViews = new ArrayList<>();
        childDistances = new ArrayList<>();
        for (IdeaView childView : children) {
            double childAngle = MindmapUtils.angleBetween(ring, childView.getOwnCenter());
            childDistances.add(childAngle);
            IdeaView newView = childView.duplicate();
            ideaViews.add(newView);
            addView(newView);
        }
    }

    public final void applyProgress(float progress) {
        if (reversed) {
            progress = 1 - progress;
        }

        this.progress = progress;

        // The center moves linearly with progress, unlike the ring below.
        int newCenterX = (int) MindmapUtils.lerp(centerStart.x, centerEnd.x, this.progress);
        int newCenterY = (int) MindmapUtils.lerp(centerStart.y, centerEnd.y, this.progress);
        setChildCenter(centerIdea, newCenterX, newCenterY);

        if (extensionView != null) {
            // The extension copy is pinned to its start position on every frame.
            setChildCenter(extensionView, extensionStart.x, extensionStart.y);
        }

        int newRingX = (int) MindmapUtils.lerp(ringStart.x, ringEnd.x, this.progress);
        int newRingY = (int) MindmapUtils.lerp(ringStart.y, ringEnd.y, this.progress);

        ringCenter = new Point(newRingX, newRingY);
        // Radius and angles use progress squared: at p 0.5 they have covered a quarter of their
        // change, so a radius going from 100 to 200 is at 125.
        ringRadius = MindmapUtils.lerp(radiusStart, radiusEnd, progress * progress);

        for (int i = 0; i < ideaViews.size(); i++) {
            IdeaView childView = ideaViews.get(i);
            float startAngle = childDistances.get(i).floatValue();
            // endAngle is the start angle plus MindmapUtils.angleDifference to the recorded end
            // angle, so each child turns by whatever that difference returns.
            float endAngle = MindmapUtils.angleDifference(startAngle, (float) (double) childDistancesEnd.get(i)) + startAngle;
            float angle = MindmapUtils.lerp(startAngle, endAngle, progress * progress);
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
        Logger.logInfo("SolarExtensionMovieView", "Captured and IGNORED touchevent");
        return true;
    }

    @Override
    public final void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = this.paint;

        // The ring circle and the extension line fade out together as progress rises; no line to a
        // base idea is drawn here.
        MindmapUtils.setAlphaFraction(paint, 1 - progress);
        canvas.drawCircle(ringCenter.x, ringCenter.y, ringRadius, paint);

        MindmapUtils.setAlphaFraction(paint, 1 - progress);
        if (extensionView != null) {
            canvas.drawLine(extensionView.getOwnXCenter(), extensionView.getOwnYCenter(), ringCenter.x, ringCenter.y, paint);
        }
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
            measureChild(child, -widthSize, 0);
        }

        setMeasuredDimension(widthSize, heightSize);
    }
}
