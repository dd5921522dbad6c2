/*
 * Dock area showing a copy-paste icon that can hold a scaled duplicate of one idea view.
 * takeIdeaViewInside replaces any held duplicate with a fresh copy. It also wires a long-tap
 * detector whose delegate is an AppController, so touches on the dock can drag the docked idea out
 * again. onMeasure sizes the dock from the toolbar height, centers the icon and the duplicate, and
 * rescales the duplicate to the icon height on each pass.
 */
package com.brirolia.mindly.base;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import app.util.AppController;
import app.util.Logger;
import com.brirolia.mindly.highlights.AppGlobals;
import com.brirolia.mindly.highlights.IconAsset;

import java.lang.ref.WeakReference;

public final class DockAreaView extends CompositeView {
    public final ImageView dockImage;
    public IdeaView ideaView;

    /**
     * Exists only while an idea is docked; without it handleTouchEvent returns false.
     */
    public LongTapAndDragGestureDetector longTapDetector;
    /**
     * Set by setDragDelegate; being weak, it does not keep the delegate from being collected.
     */
    public WeakReference dragDelegate;

    public static final int ZERO;

    /**
     * Scales the idea to 1.15 times the icon's measured height: an icon 40 px high and an idea 80
     * px high give 40*1.15/80 = 0.575. The idea is measured unconstrained first (mode 0 is
     * UNSPECIFIED), and a non-positive height falls back to 80 so the division stays defined.
     */
    public float computeScale(IdeaView v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(ZERO, ZERO), View.MeasureSpec.makeMeasureSpec(ZERO, ZERO));
        float ideaViewHeight = v.getMeasuredHeight();
        if (ideaViewHeight <= 0) {
            Logger.logError("DockAreaView", "This should not happen - view measurement failed");
            ideaViewHeight = 80.0F;
        }
        return (float)dockImage.getMeasuredHeight() * 1.15f / ideaViewHeight;
    }

    public DockAreaView(Context context) {
        super(context);

        dockImage = new ImageView(getContext());
        dockImage.setImageDrawable(IconAsset.COPY_PASTE_AREA.getDrawable());
        addView(dockImage);
    }

    public void setDragDelegate(AnimationHost delegate) {
        final WeakReference<AnimationHost> dragDelegateRef = new WeakReference<AnimationHost>(delegate);

        this.dragDelegate = dragDelegateRef;
    }

    /**
     * An idea view dropped on the dock goes out of sight: the dock shows its own copy once the
     * idea is docked.
     */
    public void handleDroppedView(IdeaView v) {
        Logger.logInfo("DockAreaView", ">>handleDroppedView: " + v);
        v.setHidden(true);
    }

    public void takeIdeaViewInside(IdeaView v) {
        Logger.logInfo("DockAreaView", ">>takeIdeaViewInside: " + v + " currently mIdeaView=" + (null != ideaView));

        // The previous duplicate is removed first, so at most one docked copy is a child at a
        // time.
        if (null != ideaView) {
            ideaView.removeFromSuperview();
        }
        IdeaView copy;
        if (null == v) {
            copy = null;
        } else {
            Logger.logInfo("IdeaView", ">>createCopyForDrag");
            copy = v.duplicate();
        }
        ideaView = copy;

        // Clearing the old detector's delegate stops it from calling back into this dock. A null
        // argument leaves the dock empty and without a detector.
        if (null != longTapDetector) {
            longTapDetector.delegate = null;
        }
        longTapDetector = null;

        if (null != ideaView) {
            addView(ideaView);
            // If the icon has not been measured yet, the scale comes out 0; the onMeasure
            // triggered by requestLayout recomputes it.
            ideaView.setScale(computeScale(ideaView));

            // With a 10 dp slop, moving farther than that before the long tap fires abandons the
            // gesture.
            this.longTapDetector = new LongTapAndDragGestureDetector(AppGlobals.dpToPx(10.0F));
            this.longTapDetector.delegate = new AppController(this, 11);
            requestLayout();
        }
    }

    @Override
    public final boolean handleTouchEvent(MotionEvent event) {
        Logger.logInfo("DockAreaView", ">>handleTouchEvent for DockAreaView");

        if (null == this.longTapDetector) {
            return false;
        } else {
            return this.longTapDetector.handleTouch(event);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width falls back to 1000 when its spec mode is UNSPECIFIED (0).
        int width = (View.MeasureSpec.getMode(widthMeasureSpec) != ZERO ? View.MeasureSpec.getSize(widthMeasureSpec) : 1000);
        if (View.MeasureSpec.getMode(heightMeasureSpec) != ZERO) {
            View.MeasureSpec.getSize(heightMeasureSpec);
        }

        int count = this.getChildCount();
        for (int index = ZERO; index < count; index++) {
            final View child = this.getChildAt(index);
            this.measureChild(child, -width, ZERO);
        }

        // The width works out to twice the toolbar height: border = 2*toolbar - iconWidth, and
        // width = iconWidth + border. For example, toolbar 56 and icon 48 give border 64 and width
        // 112. The height adds the same border to the icon height, so the dock is square only when
        // the icon is.
        final int border = 2 * AppGlobals.getToolbarHeight() - dockImage.getMeasuredWidth();
        final int w = dockImage.getMeasuredWidth() + border;
        final int h = dockImage.getMeasuredHeight() + border;

        setMeasuredDimension(w, h);

        setChildCenter(dockImage, pointInCenter());

        // The children are measured above, so the duplicate's scale uses the current icon height.
        if (null != ideaView) {
            ideaView.setScale(computeScale(ideaView));
            setChildCenter(ideaView, pointInCenter());
        }
    }

    static {
        ZERO = 0;
    }
}
