/*
 * Wraps one TextButton as a standalone view built on the application context, using either solid
 * up/down background colors or given drawables. Presses reach the ButtonDelegate given to
 * setDelegate, held weakly. Padding and text go straight to the button's label, and the view's
 * measured size is the button's.
 */
package com.brirolia.mindly.base;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.brirolia.mindly.highlights.AppGlobals;
import com.brirolia.mindly.highlights.ToggleSpeed;

import java.lang.ref.WeakReference;

public final class TextButtonView extends CompositeView {
    /**
     * Null until setDelegate is called; the button reads it on every press.
     */
    public WeakReference delegate;
    public final TextButton button;

    public final void setPadding(int left, int top, int right, int bottom) {
        this.button.label.setPadding(left, top, right, bottom);
    }

    public TextButtonView(String text, Typeface typeface, int textSize, int upColor, int downColor, int upBackgroundColor, int downBackgroundColor) {
        super(AppGlobals.appContext);
        Drawable up = new ColorDrawable(upBackgroundColor);
        Drawable down = new ColorDrawable(downBackgroundColor);
        this.button = new TextButton(this, text, typeface, textSize, upColor, downColor, up, down);
        this.addView(this.button);
    }

    public void setDelegate(ButtonDelegate delegate) {
        this.delegate = new WeakReference(delegate);
    }

    public void setButtonType(ToggleSpeed buttonType) {
        this.button.setButtonType(buttonType);
    }

    public TextButtonView(String text, Typeface typeface, int textSize, int upColor, int downColor, Drawable up, Drawable down) {
        super(AppGlobals.appContext);
        this.button = new TextButton(this, text, typeface, textSize, upColor, downColor, up, down);
        this.addView(this.button);
    }

    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The specs pass through unchanged, so this view is exactly as large as its button.
        this.button.measure(widthMeasureSpec, heightMeasureSpec);
        this.setMeasuredDimension(this.button.getMeasuredWidth(), this.button.getMeasuredHeight());
    }

    public String getText() {
        return this.button.label.getText().toString();
    }
}
