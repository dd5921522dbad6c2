/*
 * Draws a category's icons as a grid of up to seven columns and reports its height from the row
 * count. Column spacing scales with the measured width, and the first row's centers sit 33dp from
 * the top. The selected icon, matched by symbol, gets a white square behind it. Touch events go
 * straight to the gesture detector, which must be set before the first touch.
 */
package app.icons;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.brirolia.mindly.base.CompositeView;
import com.brirolia.mindly.highlights.AppGlobals;
import app.color.IconImage;
import app.util.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class IconSelectorView extends CompositeView {
    public static final int DEFAULT_FLAGS = 0;
    public ArrayList icons;
    public Paint paint;
    public IconImage selectedIcon;
    public GestureDetector gestureDetector;
    public WeakReference delegateRef;

    public final IconImage getSelectedIcon() {
        return this.selectedIcon;
    }

    @Override
    public final boolean handleTouchEvent(MotionEvent event) {
        return this.gestureDetector.onTouchEvent(event);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ArrayList list = this.icons;
        if (list != null && list.size() > 0) {
            int w = getMeasuredWidth();
            // Spacing is 44/320 of the width: for w = 320 it is 44, and xOff = (320 - 6 * 44) / 2
            // = 28, so the seven centers run from x 28 to 292.
            int spacing = (w * 44) / 320;
            int xOff = (w - ((columnCount() - 1) * spacing)) / 2;
            int y = AppGlobals.dpToPx(33.0f);
            int row = 0;
            while (row < rowCount()) {
                int col = 0;
                while (col < columnCount()) {
                    ArrayList list2 = this.icons;
                    // Icons fill row by row; cells past the end of the list in the last row stay
                    // empty.
                    int index = (columnCount() * row) + col;
                    int size = list2 == null ? 0 : list2.size();
                    if (index < size) {
                        IconImage icon = (IconImage) this.icons.get(index);
                        int cx = (col * spacing) + xOff;
                        int cy = (row * spacing) + y;
                        // The bitmap width is used for both axes when centering and framing the
                        // icon.
                        int iconSize = icon.getBitmap().getWidth();
                        IconImage sel = this.selectedIcon;
                        Paint paint = this.paint;
                        // White frame behind the selected icon
                        if (sel != null && sel.symbol.equals(icon.symbol)) {
                            paint.setColor(Color.WHITE);
                            paint.setStyle(Paint.Style.FILL);
                            // The frame's side comes to the icon width plus 2dp, so it sticks out
                            // about 1dp on each side.
                            int half = (AppGlobals.dpToPx(2.0f) + iconSize) / 2;
                            canvas.drawRect((float) (cx - half), (float) (cy - half), (float) (cx + half), (float) (cy + half), paint);
                        }
                        Bitmap bmp = icon.getBitmap();
                        int iconHalf = iconSize / 2;
                        // The same paint draws the bitmap, after the frame step may have set it to
                        // white.
                        canvas.drawBitmap(bmp, (float) (cx - iconHalf), (float) (cy - iconHalf), paint);
                    }
                    col++;
                }
                row++;
            }
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = 1000;
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            w = MeasureSpec.getSize(widthMeasureSpec);
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            MeasureSpec.getSize(heightMeasureSpec);
        }
        int y = AppGlobals.dpToPx(33.0f);
        int spacing = (w * 44) / 320;
        // For 13 icons at w = 320 this is 2 * 44 + 33dp, one spacing below the last row's centers.
        int h = (rowCount() * spacing) + y;
        setMeasuredDimension(w, h);
    }

    public void setDelegate(IconSelectorDelegate delegate) {
        this.delegateRef = new WeakReference(delegate);
    }

    public void setIcons(ArrayList<IconImage> newIcons) {
        Logger.logInfo("IconSelectorView", ">>setIcons: " + newIcons);
        this.icons = newIcons;
        invalidate();
    }

    public void setSelectedIcon(IconImage icon) {
        this.selectedIcon = icon;
        invalidate();
    }

    public final int columnCount() {
        ArrayList list = this.icons;
        // Zero columns when there are no icons lets rowCount and onDraw skip; otherwise the grid
        // always has seven.
        return list == null ? 0 : 7;
    }

    public final int rowCount() {
        ArrayList list = this.icons;
        if (list == null) {
            return 0;
        }
        // For 13 icons this gives 19/7 = 2 rows.
        return (list.size() + columnCount() - 1) / columnCount();
    }

    public IconSelectorView(Context context) {
        super(context);
    }
}
