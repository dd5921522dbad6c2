/*
 * Custom view that lays out an icon at the top, a title centered over it and a column of indented
 * text rows beneath it, and computes its own size from these.
 */
package com.brirolia.mindly.dropbox;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolia.mindly.base.CompositeView;
import com.brirolia.mindly.base.LetterSpacingTextView;
import com.brirolia.mindly.highlights.AppGlobals;

import java.util.ArrayList;

public final class DropboxItemView extends CompositeView {
    public ImageView icon;
    public TextView title;
    public ArrayList rows;

    @Override
    public final void onMeasure(int n, int n2) {
        int displayMin;
        // The full width comes from the spec unless it is UNSPECIFIED, in which case 1000 px is
        // used.
        if (View.MeasureSpec.getMode(n) != View.MeasureSpec.UNSPECIFIED) {
            displayMin = View.MeasureSpec.getSize(n);
        } else {
            displayMin = 1000;
        }
        int maxHeight;
        // The height limit is the spec size, or 200 dp when the spec is unconstrained.
        if (View.MeasureSpec.getMode(n2) != View.MeasureSpec.UNSPECIFIED) {
            maxHeight = View.MeasureSpec.getSize(n2);
        } else {
            maxHeight = AppGlobals.dpToPxBase(200.0F);
        }
        int margin_s = AppGlobals.dpToPxBase(18.0F);
        int margin_t = AppGlobals.dpToPxBase(10.0F);
        int margin_bottom = AppGlobals.dpToPxBase(20.0F);
        ImageView icon = this.icon;
        // The icon is measured with the full width in both dimensions and pinned to the top-left
        // corner.
        measureChild(icon, displayMin, displayMin);
        setChildPosition(icon, 0, 0);
        TextView title = this.title;
        measureChild(title, displayMin, -maxHeight);
        // The title is centered horizontally at half the width and placed 7 dp from the top.
        setMiddleTopPosition(title, displayMin / 2, AppGlobals.dpToPxBase(7.0F));
        // Rows start 18 dp below the icon, are indented 36 dp and are spaced 10 dp apart.
        int rowsHeight = getChildBottom(icon) + margin_s;
        int rowIndent = AppGlobals.dpToPxBase(36.0F);
        for (LetterSpacingTextView view : (ArrayList<LetterSpacingTextView>) this.rows) {
            measureChild(view, -(displayMin - rowIndent), 0);
            setChildPosition(view, rowIndent, rowsHeight);
            rowsHeight = getChildBottom(view) + margin_t;
        }
        // Removes the last 10 dp gap and adds a 20 dp bottom margin, capped at maxHeight. For
        // example, at 1 px per dp with the icon bottom at 300 and two 40 px rows, rowsHeight ends
        // at 418, giving 418 − 10 + 20 = 428.
        setMeasuredDimension(displayMin, Math.min(maxHeight, rowsHeight - margin_t + margin_bottom));
    }

    public DropboxItemView(Context context) {
        super(context);
    }
}
