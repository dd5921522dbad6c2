/*
 * Wraps a TextButtonView and forwards padding to it. Its width is the button's width plus padding,
 * capped by the available width. Its height comes from an exact spec, or from fixedHeight
 * otherwise. On a press it reads the delegate as a SearchBarView and tells that view's owner page
 * to perform its go action.
 */
package com.brirolia.mindly.base;

import android.content.Context;

import java.lang.ref.WeakReference;

import app.util.Logger;

public final class RoundedButton extends CompositeView implements ButtonDelegate {
    public TextButtonView button;
    public int fixedHeight;
    public WeakReference delegate;

    @Override
    public final void setPadding(int padding, int i, int i1, int i2) {
        this.button.setPadding(padding, i, i1, i2);
    }

    @Override
    public final void onButtonPressed(TextButtonView button) {
        Logger.logInfo("RoundedButton", ">>buttonPressed in RoundedButton");
        // The weakly held delegate is cast to SearchBarView, so the object passed to setDelegate
        // must be one for presses to work.
        HTMLPageView pageView = ((SearchBarView) delegate.get()).owner;
        Logger.logInfo("HTMLPageView", ">>buttonPressed");
        pageView.performGoAction();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w;
        int h;
        // Under UNSPECIFIED a width of 1000px is assumed.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            w = MeasureSpec.getSize(widthMeasureSpec);
        } else {
            w = 1000;
        }

        // Any other height mode uses fixedHeight.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            h = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            h = this.fixedHeight;
        }
        measureChild(button, -w, h);
        // Padding is added to the measured width. For example, a 120px button with 16px on each
        // side gives 152, which is then capped at w.
        int buttonWidth = this.button.getMeasuredWidth() + this.button.getPaddingLeft() + this.button.getPaddingRight();
        this.setMeasuredDimension(Math.min(w, buttonWidth), h);
    }

    public final void setDelegate(RoundedButtonDelegate delegate) {
        this.delegate = new WeakReference(delegate);
    }

    public final void setLabel(String label) {
        // The text goes to the label nested two levels down; requesting layout lets the width be
        // measured again.
        this.button.button.label.setText(label);
        this.button.requestLayout();
    }

    public RoundedButton(Context context) {
        super(context);
    }
}
