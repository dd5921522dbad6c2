/*
 * Draws a rounded rectangle with the same radius at every corner through a wrapped ShapeDrawable.
 * The two-argument constructor (mode 1) draws it filled; the three-argument constructor (mode 0)
 * draws a stroked outline. Drawing, alpha and the color filter are forwarded to that shape, whose
 * bounds are this drawable's bounds shrunk by inset on each side. The size queries add the inset
 * back on both sides. Beyond the constructors, mode only decides when the shape bounds are
 * recomputed.
 */
package com.brirolia.mindly.base;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

import com.brirolia.mindly.highlights.AppGlobals;

public class RoundedBorderDrawable extends Drawable
{

    // filled shape with a one-dp stroke width
    public RoundedBorderDrawable(int radius, int color)
    {
        mode = 1;
        int strokeWidth = AppGlobals.dpToPx(1.0F);
        // Inset is half the stroke width rounded up, so a 3 px width gives 2. The fill still sits
        // this far inside the bounds even though the paint fills rather than strokes.
        inset = (strokeWidth + 1) / 2;
        // RoundRectShape takes eight values, an x and a y radius for each corner clockwise from
        // top-left. The null arguments mean no inner cut-out.
        float[] outerRadii = new float[8];
        float rf = radius;
        outerRadii[0] = rf;
        outerRadii[1] = rf;
        outerRadii[2] = rf;
        outerRadii[3] = rf;
        outerRadii[4] = rf;
        outerRadii[5] = rf;
        outerRadii[6] = rf;
        outerRadii[7] = rf;
        ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(outerRadii, null, null));
        shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
        shapeDrawable.getPaint().setColor(color);
        shapeDrawable.getPaint().setStrokeWidth(strokeWidth);
        shape = shapeDrawable;
        
        
    }

    // stroked outline inset by half the border width
    public RoundedBorderDrawable(int radius, int borderWidth, int color)
    {
        mode = 0;
        // A stroke is centred on the shape's edge, so shrinking by half its width, rounded up,
        // keeps the whole line inside the bounds. A width of 4 gives inset 2.
        inset = (borderWidth + 1) / 2;
        float[] outerRadii = new float[8];
        float rf = radius;
        outerRadii[0] = rf;
        outerRadii[1] = rf;
        outerRadii[2] = rf;
        outerRadii[3] = rf;
        outerRadii[4] = rf;
        outerRadii[5] = rf;
        outerRadii[6] = rf;
        outerRadii[7] = rf;
        ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(outerRadii, null, null));
        shapeDrawable.getPaint().setStyle(Paint.Style.STROKE);
        shapeDrawable.getPaint().setColor(color);
        shapeDrawable.getPaint().setStrokeWidth(borderWidth);
        shape = shapeDrawable;
    }

    public void draw(Canvas canvas)
    {
        // Mode 0 sets the shape bounds again from the current bounds on every draw. Mode 1 relies
        // on the shape bounds set by setBounds.
        switch(mode) {
        default:
            shape.draw(canvas);
        break;

        case 0: // '\0'
            shape.setBounds(getBounds().left + inset, getBounds().top + inset, getBounds().right - inset, getBounds().bottom - inset);
            shape.draw(canvas);
        	break;
        }
    }

    public int getIntrinsicHeight()
    {
        // Same result in both modes: the shape's intrinsic height plus the inset on each side, so
        // an inset of 2 adds 4 px.
        switch(mode) {
        default:
            return shape.getIntrinsicHeight() + inset * 2;

        case 0: // '\0'
            return shape.getIntrinsicHeight() + inset * 2;
        }
    }

    public int getIntrinsicWidth()
    {
        // Width follows the same rule as height.
        switch(mode) {
        default:
            return shape.getIntrinsicWidth() + inset * 2;

        case 0: // '\0'
            return shape.getIntrinsicWidth() + inset * 2;
        }
    }

    public int getMinimumHeight()
    {
        // Minimum sizes, like the intrinsic ones, include the inset on both sides.
        switch(mode) {
        default:
            return shape.getMinimumHeight() + inset * 2;

        case 0: // '\0'
            return shape.getMinimumHeight() + inset * 2;
        }
    }

    public int getMinimumWidth()
    {
        switch(mode) {
        default:
            return shape.getMinimumWidth() + inset * 2;

        case 0: // '\0'
            return shape.getMinimumWidth() + inset * 2;
        }
    }

    public int getOpacity()
    {
        // Opacity is whatever the ShapeDrawable reports, in both modes.
        switch(mode) {
        default:
            return shape.getOpacity();

        case 0: // '\0'
            return shape.getOpacity();
        }
    }

    public void setAlpha(int i)
    {
        // Alpha and the color filter go to the shape in both modes, since only the shape paints
        // anything.
        switch(mode) {
        default:
            shape.setAlpha(i);
            break;

        case 0: // '\0'
            shape.setAlpha(i);
            break;
        }
    }

    /**
     * Mode 0 only stores the bounds here. Mode 1 also sets the inset shape bounds, since
     * Drawable.setBounds(Rect) forwards to this form.
     */
    public void setBounds(int i, int j, int k, int l)
    {
        switch(mode) {
            case 0: 
            super.setBounds(i, j, k, l);
            break;

            default:
            super.setBounds(i, j, k, l);
            shape.setBounds(getBounds().left + inset, getBounds().top + inset, getBounds().right - inset, getBounds().bottom - inset);
            break;
        }
    }

    public void setBounds(Rect rect)
    {
        // Both setBounds overloads do the same work, so the shape bounds follow whichever one is
        // called.
        switch(mode) {
        default:
            super.setBounds(rect);
            shape.setBounds(getBounds().left + inset, getBounds().top + inset, getBounds().right - inset, getBounds().bottom - inset);

            break;

        case 0: // '\0'
            super.setBounds(rect);
            break;
        }
    }

    public void setColorFilter(ColorFilter colorfilter)
    {
        switch(mode) {
        default:
            shape.setColorFilter(colorfilter);
            break;

        case 0: // '\0'
            shape.setColorFilter(colorfilter);
            break;
        }
    }

    /**
     * The paint style, color and width are fixed in a constructor; after that, only bounds, alpha
     * and the color filter change it.
     */
    public final ShapeDrawable shape;
    public final int inset;
    /**
     * 0 means the stroked outline and 1 the fill. draw and both setBounds overloads send any value
     * other than 0 down the mode-1 path.
     */
    public final int mode;
}
