/*
 * A view whose background switches between a normal and a highlighted drawable through
 * setHighlighted, starting with the normal one. Unless the parent gives an exact size, its
 * measured size comes from the normal drawable alone. The intrinsic getters also use only the
 * normal drawable.
 */
package com.brirolia.mindly.base;

import android.graphics.drawable.Drawable;

import com.brirolia.mindly.highlights.AppGlobals;

public class ToggleDrawableView extends CompositeView
{

    public final Drawable normalDrawable;
    public final Drawable highlightedDrawable;

    public ToggleDrawableView(Drawable normalDrawable, Drawable highlightedDrawable)
    {
    	super(AppGlobals.appContext);
    	this.normalDrawable = normalDrawable;
    	this.highlightedDrawable = highlightedDrawable;
        setBackground(normalDrawable);
    }

    @Override
    public final void onMeasure(int parentWidth, int parentHeight)
    {
        // AT_MOST is treated like UNSPECIFIED, so the intrinsic size is used even when it exceeds
        // the limit. A drawable with no intrinsic size reports -1.
        int viewWidth = MeasureSpec.getMode(parentWidth) != MeasureSpec.EXACTLY ? normalDrawable.getIntrinsicWidth() : MeasureSpec.getSize(parentWidth);
        int viewHeight = MeasureSpec.getMode(parentHeight) != MeasureSpec.EXACTLY ? normalDrawable.getIntrinsicHeight() : MeasureSpec.getSize(parentHeight);
        setMeasuredDimension(viewWidth, viewHeight);
    }

    public int getIntrinsicHeight()
    {
        return normalDrawable.getIntrinsicHeight();
    }

    public int getIntrinsicWidth()
    {
        return normalDrawable.getIntrinsicWidth();
    }

    public void setHighlighted(boolean highlighted)
    {
        setBackground(highlighted ? highlightedDrawable : normalDrawable);
    }
}
