/*
 * A small square button whose icon follows its state: a plus icon in ADDER state, and a dock icon
 * in DOCK state that switches to its active variant while the button has focus. setState and
 * setFocus redraw only when the value actually changes. Touches go to a GestureDetector whose
 * listener is given this button. The side is 44dp on tablet layouts and 32dp otherwise.
 */
package com.brirolia.mindly.base;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.brirolia.mindly.highlights.AppGlobals;
import com.brirolia.mindly.highlights.IconAsset;

import java.lang.ref.WeakReference;

import app.color.Idea;

public final class IdeaAdderButton extends CompositeView {
    public Idea idea;
    public WeakReference delegate;
    public final GestureDetector gestureDetector;
    public final int size = AppGlobals.dpToPx(AppGlobals.isTabletLayout() ? 44.0f : 32.0f);
    public IdeaAdderView$IdeaAdderState state;
    public final BitmapDrawable plusIcon = IconAsset.PLUS_ICON.getDrawable();
    public final BitmapDrawable dockIcon = IconAsset.SMALL_DOCK.getDrawable();
    public final BitmapDrawable activeDockIcon = IconAsset.SMALL_DOCK_ACTIVE.getDrawable();
    public final View iconView = new View(getContext());
    public boolean hasFocus;

    public final void updateIcon() {
        BitmapDrawable bitmapDrawable;
        if (this.state == IdeaAdderView$IdeaAdderState.ADDER) {
            bitmapDrawable = this.plusIcon;
        } else if (this.state != IdeaAdderView$IdeaAdderState.DOCK) {
            // Any other state, including the initial null, leaves the icon view's current
            // background unchanged.
            return;
        } else {
            bitmapDrawable = this.hasFocus ? this.activeDockIcon : this.dockIcon;
        }
        iconView.setBackground(bitmapDrawable);
    }

    public final void setFocus(boolean hasFocus) {
        if (this.hasFocus != hasFocus) {
            this.hasFocus = hasFocus;
            this.updateIcon();
        }
    }

    // Presentations methods follow

    public final void setState(IdeaAdderView$IdeaAdderState state) {
        if (this.state != state) {
            this.state = state;
            this.updateIcon();
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The icon is measured at the plus icon's intrinsic size even when a dock icon is shown,
        // then centered in the square.
        measureChild(iconView, plusIcon.getIntrinsicWidth(), plusIcon.getIntrinsicHeight());
        int size = this.size;
        setChildCenter(iconView, size / 2, size / 2);
        setMeasuredDimension(this.size, this.size);
    }

    @Override
    public final boolean handleTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Held weakly, so the caller must keep its own strong reference to the delegate.
     */
    public final void setDelegate(IdeaAdderDelegate delegate) {
        this.delegate = new WeakReference(delegate);
    }

    public IdeaAdderButton(Context context) {
        super(context);
        // The gesture listener receives this button and the number 1.
        gestureDetector = new GestureDetector(this.getContext(), new IdeaGestureListener(this, 1));
        addView(iconView);
        // state is still null here, so this call sets no icon; nothing appears until setState is
        // called.
        updateIcon();
    }
}
