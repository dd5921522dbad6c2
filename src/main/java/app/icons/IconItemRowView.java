/*
 * A 50dp category row laid out right to left: an arrow at the right edge, then three 26dp icon
 * slots, then a label filling the rest from the left.
 */
package app.icons;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolia.mindly.base.CompositeView;
import com.brirolia.mindly.base.ToggleDrawableView;
import com.brirolia.mindly.highlights.AppGlobals;

public final class IconItemRowView extends CompositeView {
    public TextView label;
    public ToggleDrawableView arrowIcon;
    public ImageView firstIcon;
    public ImageView secondIcon;
    public ImageView thirdIcon;

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = 1000;
        // An UNSPECIFIED width defaults to 1000px. The height spec is read but
        // ignored, so the row is always 50dp tall.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            w = MeasureSpec.getSize(widthMeasureSpec);
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            MeasureSpec.getSize(heightMeasureSpec);
        }
        // The 8dp inset serves both as the outer margin and as the gap between neighbouring
        // children.
        int i = AppGlobals.dpToPx(8.0f);
        int rowHeight = AppGlobals.dpToPx(50.0f);
        ToggleDrawableView arrow = this.arrowIcon;
        measureChild(arrow, 0, 0);
        int cy = rowHeight / 2;
        setMiddleRightPosition(arrow, w - i, cy);
        int iconSide = AppGlobals.dpToPx(26.0f);
        // Each icon's right edge is placed 8dp left of the previous child's left edge, so the
        // third icon sits nearest the arrow and the first icon farthest from it.
        ImageView iv = this.thirdIcon;
        measureChild(iv, iconSide, iconSide);
        setMiddleRightPosition(iv, getChildLeft(arrow) - i, cy);
        iv = this.secondIcon;
        measureChild(iv, iconSide, iconSide);
        setMiddleRightPosition(iv, getChildLeft(this.thirdIcon) - i, cy);
        iv = this.firstIcon;
        measureChild(iv, iconSide, iconSide);
        setMiddleRightPosition(iv, getChildLeft(this.secondIcon) - i, cy);
        TextView lbl = this.label;
        // The label's width is bounded by the space up to 8dp before the first icon.
        measureChild(lbl, -(getChildLeft(this.firstIcon) - i), 0);
        setMiddleLeftPosition(lbl, i, cy);
        setMeasuredDimension(w, rowHeight);
    }

    public IconItemRowView(Context context) {
        super(context);
    }
}
