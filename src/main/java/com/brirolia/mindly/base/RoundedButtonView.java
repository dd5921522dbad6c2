/*
 * A padded wrapper around one TextButtonView, drawn as a rounded pill with the palette's white
 * background and black text. create builds and wires it. The button reports presses to this view,
 * which passes them on to the ButtonListener given to setDelegate, held only weakly. onMeasure
 * takes the width it is given and uses buttonHeight unless the height is exact, then centres the
 * button.
 */
package com.brirolia.mindly.base;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;

import app.util.ColorPalette;
import app.util.Logger;

import com.brirolia.mindly.highlights.AppGlobals;
import com.brirolia.mindly.util.CustomFont;

import java.lang.ref.WeakReference;

public class RoundedButtonView extends CompositeView implements ButtonDelegate {

	public RoundedButtonView(Context context) {
		super(context);
	}

	public static RoundedButtonView create(String title)
    {
        Context context = AppGlobals.appContext;
        RoundedButtonView roundedbuttonview = new RoundedButtonView(context);
        Typeface typeface = CustomFont.AVENIR_MEDIUM.typeface;
        // 48 sp becomes the default height. The 16 sp value j is passed to TextButtonView
        // alongside the typeface.
        int i = AppGlobals.spToPx(48F);
        int j = AppGlobals.spToPx(16F);
        roundedbuttonview.buttonHeight = i;
        GradientDrawable gradientdrawable = new GradientDrawable();
        // The 28dp radius rounds its ends.
        gradientdrawable.setShape(GradientDrawable.RECTANGLE);
        gradientdrawable.setCornerRadius(AppGlobals.dpToPxBase(28F));
        gradientdrawable.setColor(ColorPalette.WHITE.argb);
        int i1 = ColorPalette.BLACK.argb;
        int j1 = i1;
        // Both colour arguments are the same black, and both drawable arguments are the same
        // GradientDrawable instance.
        roundedbuttonview.button = new TextButtonView(title, typeface, j, i1, j1, gradientdrawable, gradientdrawable);
        roundedbuttonview.button.setDelegate(roundedbuttonview);
        roundedbuttonview.addView(roundedbuttonview.button);
        int k = AppGlobals.dpToPxBase(30F);
        int l = AppGlobals.dpToPxBase(5F);
        int i2 = AppGlobals.dpToPxBase(30F);
        int j2 = AppGlobals.dpToPxBase(5F);
        // Must come after button is assigned, because the overridden setPadding writes to the
        // button. It sets 30 dp left and right and 5 dp top and bottom, none on this view.
        roundedbuttonview.setPadding(k, l, i2, j2);
        return roundedbuttonview;
    }
	
    public void onButtonPressed(TextButtonView baseview)
    {
        // setDelegate must have been called, and the listener must still be strongly held
        // elsewhere, because the weak reference's result is cast and called without a null check.
        Logger.logInfo("XRoundedButton", ">>buttonPressed in XRoundedButton");
        ((ButtonListener) (delegate.get())).onButtonPressed(this);
    }

    @Override
    public final void onMeasure(int parentWidth, int parentHeight) {
        int i = MeasureSpec.getMode(parentWidth);
        int j;
        // Any mode but UNSPECIFIED takes the spec width, AT_MOST included. UNSPECIFIED falls
        // back to 1000 px.
        if(i != MeasureSpec.UNSPECIFIED)
            j = MeasureSpec.getSize(parentWidth);
        else
            j = 1000;
        int k;
        // Any other height mode uses buttonHeight.
        if(MeasureSpec.getMode(parentHeight) == MeasureSpec.EXACTLY)
            k = MeasureSpec.getSize(parentHeight);
        else
            k = buttonHeight;
        measureChild(button, j, k);
        // Example: an EXACTLY 600 px width with an AT_MOST height gives a view 600 px by
        // buttonHeight, with the button centred at (300, buttonHeight / 2).
        setChildCenter(button, j / 2, k / 2);
        setMeasuredDimension(j, k);
    }
    
    public void setDelegate(ButtonListener xrb)
    {
    	// A weak reference, so this view never keeps the listener alive by itself.
    	delegate = new WeakReference(xrb);
    }

    @Override
    public final void setPadding(int i, int j, int k, int l)
    {
        button.setPadding(i, j, k, l);
    }

    public WeakReference delegate;
    public TextButtonView button;
    public int buttonHeight;

}
