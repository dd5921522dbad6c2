/*
 * Inner pressable part of a TextButtonView: a label drawn over a highlight view. Acting as its own
 * button listener, it recolors the label and toggles the highlight on state changes. On press it
 * forwards to the owner's ButtonDelegate through the owner's weak reference. onMeasure sizes it to
 * fit both children unless a spec is exact.
 */
package com.brirolia.mindly.base;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.widget.TextView;

import com.brirolia.mindly.highlights.ButtonListener;
import com.brirolia.mindly.highlights.CustomButton;

import java.lang.ref.WeakReference;

public final class TextButton extends CustomButton implements ButtonListener {

    public final TextButtonView owner;
    public final TextView label;
    public final ToggleDrawableView highlight;
    public final int upColor;
    public final int downColor;

    public TextButton(TextButtonView owner, String str, Typeface TextFont, int TextSize, int upColor, int downColor, Drawable up, Drawable down) {
        super((Context) null);
        this.owner = owner;
        // Registering itself routes this button's events to buttonPressed and onStateChanged
        // below.
        this.setDelegate(this);
        this.highlight = new ToggleDrawableView(up, down);
        this.addView(this.highlight);
        this.upColor = upColor;
        this.downColor = downColor;
        this.label = new TextView(this.getContext());
        this.label.setText(str);
        this.label.setTypeface(TextFont);
        this.label.setTextColor(upColor);
        this.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSize);
        this.label.setClickable(false);
        this.addView(this.label);
    }

    public void buttonPressed(CustomButton button) {
        WeakReference delegateRef = this.owner.delegate;
        TextButtonView buttonView = this.owner;
        ((ButtonDelegate) delegateRef.get()).onButtonPressed(buttonView);
    }

    public void onStateChanged(State buttonState) {
        TextView pressed = this.label;
        int color;
        boolean highlighted;
        // Any state other than UP counts as pressed, which selects the down color and turns the
        // highlight on.
        if (buttonState == State.UP) {
            color = this.upColor;
            highlighted = false;
        } else {
            color = this.downColor;
            highlighted = true;
        }

        pressed.setTextColor(color);
        this.highlight.setHighlighted(highlighted);
    }

    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An UNSPECIFIED dimension falls back to 1000 px as the limit for the label.
        int w = widthMode != MeasureSpec.UNSPECIFIED ? MeasureSpec.getSize(widthMeasureSpec) : 1000;
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int h = heightMode != MeasureSpec.UNSPECIFIED ? MeasureSpec.getSize(heightMeasureSpec) : 1000;
        this.measureChild(this.label, -w, -h);
        int myw;
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            myw = w;
        } else {
            // Without an exact width, the button takes the wider of the highlight's intrinsic
            // width and the label width, capped at the spec size. For example, highlight 40, label
            // 120 and spec 100 give 100.
            myw = this.highlight.getIntrinsicWidth();
            myw = Math.max(myw, this.label.getMeasuredWidth());
            myw = Math.min(w, myw);
        }

        int myh;
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            myh = Math.max(this.highlight.getIntrinsicHeight(), this.label.getMeasuredHeight());
            myh = Math.min(h, myh);
        } else {
            myh = h;
        }

        // The highlight is measured to the final button size so that it covers the whole button
        // behind the centered label.
        this.setChildCenter(this.label, myw / 2, myh / 2);
        this.measureChild(this.highlight, myw, myh);
        this.setMeasuredDimension(myw, myh);
    }
}
