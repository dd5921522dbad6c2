/*
 * A 50dp row with a cross at the right edge, a label from the left, and an optional thumbnail of
 * the current icon.
 */
package app.icons;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolia.mindly.base.CompositeView;
import com.brirolia.mindly.base.ToggleDrawableView;
import com.brirolia.mindly.highlights.AppGlobals;
import app.color.IconImage;

public final class RemoveIconRowView extends CompositeView {
    public TextView label;
    public ToggleDrawableView crossIcon;
    public ImageView currentIconView;

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = 1000;
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            w = MeasureSpec.getSize(widthMeasureSpec);
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            MeasureSpec.getSize(heightMeasureSpec);
        }
        int i = AppGlobals.dpToPx(8.0f);
        int rowHeight = AppGlobals.dpToPx(50.0f);
        ToggleDrawableView cross = this.crossIcon;
        int cy = rowHeight / 2;
        measureChild(cross, 0, 0);
        setMiddleRightPosition(cross, w - i, cy);
        TextView lbl = this.label;
        // The label is bounded by the cross, not by the thumbnail.
        measureChild(lbl, -(getChildLeft(cross) - i), 0);
        setMiddleLeftPosition(lbl, i, cy);
        int iconSide = AppGlobals.dpToPx(26.0f);
        ImageView iv = this.currentIconView;
        measureChild(iv, iconSide, iconSide);
        // Right edge = cross left - 3 * 8dp - 2 * 26dp, the spot where IconItemRowView puts its
        // first icon when its arrow has the cross's width, leaving the two slots to its right
        // empty.
        setMiddleRightPosition(iv, ((((getChildLeft(cross) - i) - iconSide) - i) - iconSide) - i, cy);
        setMeasuredDimension(w, rowHeight);
    }

    /**
     * The thumbnail shows only when an icon exists and the device is a phone in landscape;
     * otherwise it is hidden and its bitmap is left unchanged.
     */
    public void setCurrentIcon(IconImage img) {
        boolean hide;
        if (img == null || !AppGlobals.isPhoneLandscape()) {
            hide = true;
        } else {
            hide = false;
        }
        ImageView iv = this.currentIconView;
        setHidden(iv, hide);
        if (!hide) {
            iv.setImageBitmap(img.getBitmap());
        }
    }

    public RemoveIconRowView(Context context) {
        super(context);
    }
}
