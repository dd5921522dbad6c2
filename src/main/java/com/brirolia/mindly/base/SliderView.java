package com.brirolia.mindly.base;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import app.util.ColorPalette;

import com.brirolia.mindly.highlights.AppGlobals;

/**
 * Horizontal progress bar: a light grey track over the whole width with a darker part from the
 * left edge over the progress fraction. Both have round ends.
 */
public final class SliderView extends View {
    private final Paint paint;
    private final RectF rect;
    private float progress;

    public SliderView() {
        super(AppGlobals.appContext);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        rect = new RectF();
    }

    /**
     * Fraction from 0 (empty) to 1 (full); values outside are clamped. Changing it only redraws.
     */
    public void setProgress(float progress) {
        float clamped = Math.min(1.0f, Math.max(0.0f, progress));
        if (this.progress != clamped) {
            this.progress = clamped;
            invalidate();
        }
    }

    /**
     * 100 by 5 dp unless the specs say otherwise: an exact spec is taken as is and an at-most spec
     * caps the size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(AppGlobals.dpToPx(100.0f), widthMeasureSpec), resolveSize(AppGlobals.dpToPx(5.0f), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        float cornerRadius = height / 2.0f;
        rect.set(0.0f, 0.0f, width, height);
        paint.setColor(ColorPalette.GRAY_86.argb);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        if (progress > 0.0f) {
            // The filled part is never narrower than the bar is high, so its round ends stay whole.
            rect.right = Math.min(width, Math.max(height, width * progress));
            paint.setColor(ColorPalette.GRAY_46.argb);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        }
    }
}
