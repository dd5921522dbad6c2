/*
 * Shows a gray bar with a centered title and a close button near its left edge. Pressing the
 * button disables it and notifies an OnCloseListener that is held weakly. onMeasure places both
 * children by their center points and sets the bar height to 41dp, whatever height spec it is
 * given.
 */
package com.brirolia.mindly.base;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.brirolia.mindly.highlights.AppGlobals;
import com.brirolia.mindly.highlights.ButtonListener;
import com.brirolia.mindly.highlights.CustomButton;
import com.brirolia.mindly.highlights.DualImageButton;
import com.brirolia.mindly.highlights.IconAsset;

import java.lang.ref.WeakReference;

import app.util.Logger;
import app.util.ColorPalette;

public final class CloseBar extends CompositeView implements ButtonListener {
    public WeakReference delegate;
    public final TextView titleView;
    public final DualImageButton closeButton;

    // Presentation methods follow

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        if (View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
            width = View.MeasureSpec.getSize(widthMeasureSpec);
        } else {
            // With no width constraint, a width of 1000px is assumed.
            width = 1000;
        }

        int height = getRequiredHeight();
        measureChild(this.closeButton, -(width - 40), -height);
        // The close button's center is 5dp plus half the bar height from the left edge, vertically
        // centered. For example, at 2x density that is 10 + 82/2 = 51px.
        setChildCenter(this.closeButton, AppGlobals.dpToPx(5.0f) + height / 2, height / 2);
        // The title gets the width minus four bar heights and is then centered, which keeps it
        // clear of the button. For example, 1000 - 4*82 = 672px at 2x density.
        measureChild(this.titleView, -(width - 4 * height), height);
        setChildCenter(this.titleView, width / 2, height / 2);
        this.setMeasuredDimension(width, height);
    }

    @Override
    public final void buttonPressed(CustomButton button) {
        Logger.logInfo("CloseBar", ">>buttonPressed in CloseBar");
        // The button is disabled before the listener runs, and nothing in this class enables it
        // again.
        button.setEnabled(false);
        // The delegate is held weakly, so a listener that was never set or has been collected
        // turns the press into a no-op.
        if (this.delegate != null) {
            OnCloseListener listener = (OnCloseListener) this.delegate.get();
            if (listener != null) {
                listener.onClose();
            }
        }

    }

    public final void setDelegate(OnCloseListener delegate) {
        this.delegate = new WeakReference(delegate);
    }

    public final void setTitle(String title) {
        this.titleView.setText(title);
    }


    // Creation

    public static int getRequiredHeight() {
        // Fixed bar height of 41dp. It is static so callers can reserve the space before an
        // instance exists.
        return AppGlobals.dpToPx(41.0f);
    }

    public CloseBar() {
        // Built on the shared application context, so the constructor needs no Context argument.
        super(AppGlobals.appContext);
        // A gray bar with a close button and a title.

        this.setBackgroundColor(ColorPalette.GRAY_93.argb);
        this.titleView = new TextView(this.getContext());
        this.titleView.setClickable(false);
        this.titleView.setTextColor(ColorPalette.GRAY_46.argb);
        this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppGlobals.spToPx(12.0f));
        this.titleView.setGravity(Gravity.CENTER_VERTICAL);
        this.addView(this.titleView);
        this.closeButton = CustomButton.create(IconAsset.CLOSE_ICON, IconAsset.CLOSE_ICON_ACTIVE);
        this.closeButton.setDelegate(this);
        this.addView((View) this.closeButton);
    }

}
