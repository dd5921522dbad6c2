/*
 * Draws every tile of a TileGrid as a filled dot and rings the dot whose label matches the
 * selected color. Callers hand in the grid and the selection through the setters, and each setter
 * schedules a redraw. onDraw then reads the tiles by row and column and places the dots from the
 * measured size and padding. Touches go straight to a gesture detector supplied from outside, and
 * the delegate is kept only through a weak reference.
 */
package app.icons;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.brirolia.mindly.base.CompositeView;
import com.brirolia.mindly.highlights.AppGlobals;

import app.color.ThemeColor;
import app.color.TileGrid;

import java.lang.ref.WeakReference;

/**
 * A view that displays all colors of a color grid and allows to select one of them
 */
public final class ColorGridView extends CompositeView {

    public TileGrid colorGrid;
    public Paint paint;
    public ThemeColor selectedColor;
    public GestureDetector gestureDetector;
    /**
     * Weak, so this view does not keep its delegate reachable; get() may return null once the
     * delegate is gone.
     */
    public WeakReference delegate;

    public ColorGridView(Context context) {
        super(context);
    }

    @Override
    public boolean handleTouchEvent(MotionEvent event) {
        // gestureDetector has to be assigned before the first touch arrives; its result tells
        // whether the event was consumed.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no bound from the parent, each side falls back
        // to 1000 px. The view takes whatever size it is offered.
        int widthSize = 1000;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        if(widthMode != MeasureSpec.UNSPECIFIED) {
            widthSize = MeasureSpec.getSize(widthMeasureSpec);
        }
        int heightSize = 1000;
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if(heightMode != MeasureSpec.UNSPECIFIED) {
            heightSize = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int leftAndRightPadding = getPaddingLeft() + getPaddingRight();
        int topAndBottomPadding = getPaddingTop() + getPaddingBottom();
        int dotRadius = AppGlobals.dpToPx(12.5F);
        // the grid has 7 columns and 4 rows
        float hDotPadding = (getMeasuredWidth() - leftAndRightPadding - dotRadius * 2) / (7 - 1.0F);
        // Height 500 with radius 25 and no padding gives a step of 550 / 5 = 110 and startY = 110
        // - 25 = 85, so the rows sit at 85, 195, 305 and 415.
        float vDotPadding = (getMeasuredHeight() - topAndBottomPadding + dotRadius * 2) / (4 + 1.0F);
        int startX = getPaddingLeft() + dotRadius;
        int startY = (int)(vDotPadding - (float)dotRadius + (float)getPaddingTop());

        for(int row = 0; row < 4; ++row) {
            for(int col = 0; col < 7; ++col) {
                // colorGrid must be set before the first draw, since every tile is read from it.
                ThemeColor color = colorGrid.tileAt(row, col);
                int posX = startX + (int)((float)col * hDotPadding);
                int posY = startY + (int)((float)row * vDotPadding);
                // Any tile with the same label counts as selected, even when it is a different
                // ThemeColor object. The outer circle (radius + 3 dp), the white circle (radius +
                // 1 dp) and the dot drawn after them leave a 2 dp colored ring around a 1 dp white
                // gap; drawn in another order, the ring would be hidden.
                if(selectedColor != null && selectedColor.label.equals(color.label)) {
                    paint.setColor(color.index);
                    canvas.drawCircle((float)posX, (float)posY, (float)(dotRadius + AppGlobals.dpToPx(3.0F)), paint);
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle((float)posX, (float)posY, (float)(dotRadius + AppGlobals.dpToPx(1.0F)), paint);
                }

                paint.setColor(color.index);
                canvas.drawCircle((float)posX, (float)posY, (float)dotRadius, paint);
            }
        }

    }

    public void setDelegate(ColorGridDelegate delegate) {
        this.delegate = new WeakReference(delegate);
    }

    /**
     * Both setters only store the value and invalidate, so the change shows on the next onDraw.
     */
    public void setColorGrid(TileGrid colorGrid) {
        this.colorGrid = colorGrid;
        invalidate();
    }

    public TileGrid getColorGrid() {
        return colorGrid;
    }

    public void setSelectedColor(ThemeColor color) {
        selectedColor = color;
        invalidate();
    }

    public ThemeColor getSelectedColor() {
        return selectedColor;
    }

}
