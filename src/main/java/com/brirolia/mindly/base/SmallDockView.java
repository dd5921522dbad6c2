package com.brirolia.mindly.base;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.brirolia.mindly.highlights.AppGlobals;
import com.brirolia.mindly.highlights.IconAsset;

/**
 * Small dock drop target shown next to ideas while docking. It draws the SMALL_DOCK icon, or
 * SMALL_DOCK_ACTIVE while highlighted, centred over its background.
 */
public final class SmallDockView extends CompositeView {
    private final Bitmap icon;
    private final Bitmap activeIcon;
    private final Paint paint;
    private boolean highlighted;

    /**
     * Renders both icons, so AppGlobals must be initialised first.
     */
    public SmallDockView() {
        super(AppGlobals.appContext);
        icon = IconAsset.SMALL_DOCK.getBitmap2();
        activeIcon = IconAsset.SMALL_DOCK_ACTIVE.getBitmap2();
        paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        setWillNotDraw(false);
    }

    /**
     * Switches to the active icon while a drag is over this dock. Changing it only redraws.
     */
    public void setHighlighted(boolean highlighted) {
        if (this.highlighted != highlighted) {
            this.highlighted = highlighted;
            invalidate();
        }
    }

    /**
     * The icon's size, within the specs: an exact spec is taken as is and an at-most spec caps the
     * size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(icon.getWidth(), widthMeasureSpec), resolveSize(icon.getHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap bitmap = highlighted ? activeIcon : icon;
        canvas.drawBitmap(bitmap, (getWidth() - bitmap.getWidth()) / 2.0f, (getHeight() - bitmap.getHeight()) / 2.0f, paint);
    }
}
