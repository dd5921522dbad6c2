/*
 * Draws a square badge scaled by progress: a picture clipped into a circle or a plain colored
 * disc, then optional overlays (photo, dashed ring, icon, color-scheme image, centered text),
 * CREATED and MODIFIED labels, an element count and a white progress arc. draw shares textPaint
 * and fillPaint across all steps, so each step resets or restyles a paint before using it, and the
 * fill paint is put back to fill style at the end. isSelectable refreshes labelTextSize, which
 * draw uses for the centered text.
 */
package com.brirolia.mindly.highlights;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;

import app.util.ColorPalette;
import com.brirolia.mindly.base.ItemSize;
import com.brirolia.mindly.base.NodeDrawable;
import com.brirolia.mindly.util.CustomFont;
import util.MindmapUtils;

public final class HighlightBadgeDrawable extends NodeDrawable {
    public Paint maskPaint;
    public Paint iconPaint;
    public BitmapDrawable icon;
    public Paint fillPaint;
    public Paint ringPaint;
    /**
     * Side of the square box in pixels, also used as the intrinsic width and height.
     */
    public int size;
    public int radius;
    public Bitmap photo;
    /**
     * Caption color for drawLabel; draw sets it to GRAY_10 before drawing the labels.
     */
    public int labelColor;
    public Paint textPaint;
    /**
     * Pixel size of the centered text, updated by isSelectable.
     */
    public int labelTextSize;

    /**
     * Draws each line of label1 below y1, one 8sp line height apart, then label2 one line lower
     * plus 2dp in white. With useShadows, set when a picture lies behind, captions are bold black
     * and the value gets a black glow. Example: y1=100 with a 16px line height and two caption
     * lines gives baselines 116 and 132, and label2 at 148 plus 2dp.
     */
    public final void drawLabel(Canvas canvas, String label1, String label2, int x1, int y1, boolean useShadows) {
        int textSize1;
        Paint paint = this.textPaint;
        // Reset clears any shadow layer, style or alignment left on the shared paint by earlier
        // steps.
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(AppGlobals.spToPx(8.0f));
        textSize1 = (int) paint.getTextSize();

        if (useShadows) {
            paint.setColor(Color.BLACK);
            paint.setTypeface(CustomFont.HELVETICA_BOLD.typeface);
        } else {
            paint.setColor(this.labelColor);
            paint.setTypeface(CustomFont.HELVETICA.typeface);
        }
        for (String substring : label1.split("\n")) {
            int lineY;
            // y1 moves down before each line is drawn, so y1 is a top edge, not a baseline.
            y1 += textSize1;
            lineY = y1;
            canvas.drawText(substring, 0, substring.length(), (float) x1, (float) lineY, paint);
        }

        paint.setColor(Color.WHITE);
        paint.setTypeface(CustomFont.HELVETICA.typeface);
        if (useShadows) {
            paint.setShadowLayer((float) textSize1, 0.0f, 0.0f, Color.BLACK);
        }
        canvas.drawText(label2, 0, label2.length(), (float) x1, (float) (AppGlobals.dpToPx(2.0f) + (y1 + textSize1)), paint);
    }

    @Override
    public final void draw(Canvas canvas) {
        // point is the integer middle of the scaled box, and center is the same spot less half a
        // pixel, used for the disc and the arc. Example: size 200 and progress 0.5 give point
        // (50,50) and center (49.5,49.5).
        Point point = new Point((int) ((((float) this.size) * this.progress) * 0.5f), (int) ((((float) this.size) * this.progress) * 0.5f));
        PointF center = new PointF(((((float) this.size) * this.progress) * 0.5f) - 0.5f, ((((float) this.size) * this.progress) * 0.5f) - 0.5f);
        // Paired with restore at the end, so the translate and scale do not affect later drawing
        // on the canvas.
        canvas.save();
        canvas.translate((float) getBounds().left, (float) getBounds().top);
        canvas.scale(this.progress, this.progress);
        Bitmap bitmap = this.bitmap;
        boolean hasBitmap = bitmap != null;
        int boxSize = this.size;
        Paint fill = this.fillPaint;
        int circleRadius = this.radius;
        Paint labelPaint = this.textPaint;
        if (hasBitmap) {
            // Crop the picture to a centered square and clip it into a circle
            Bitmap clipped = Bitmap.createBitmap(circleRadius * 2, circleRadius * 2, Bitmap.Config.ARGB_8888);
            Canvas clipCanvas = new Canvas(clipped);
            clipCanvas.drawARGB(0, 0, 0, 0);
            Paint mask = this.maskPaint;
            mask.setXfermode(null);
            // The circle goes down first; SRC_IN then keeps picture pixels only where the circle
            // is opaque.
            clipCanvas.drawCircle((float) circleRadius, (float) circleRadius, (float) circleRadius, mask);
            // Crops a centered square from the shorter side. Example: a 400x300 picture gives min
            // 300, left 50, top 0 and source rect (50,0,350,300).
            int min = Math.min(bitmap.getWidth(), bitmap.getHeight());
            int left = (bitmap.getWidth() - min) / 2;
            int top = (bitmap.getHeight() - min) / 2;
            Rect source = new Rect(left, top, left + min, top + min);
            Rect target = new Rect(0, 0, circleRadius * 2, circleRadius * 2);
            mask.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            clipCanvas.drawBitmap(bitmap, source, target, mask);
            int scaledWidth = clipped.getScaledWidth(canvas);
            int scaledHeight = clipped.getScaledHeight(canvas);
            canvas.drawBitmap(clipped, (float) ((boxSize - scaledWidth) / 2), (float) ((boxSize - scaledHeight) / 2), fill);
        } else {
            // With no text style the disc is cyan; otherwise the style's index is used as the
            // color.
            fill.setColor(this.textStyle == null ? Color.CYAN : this.textStyle.index);
            canvas.drawCircle(center.x, center.y, (float) circleRadius, fill);
        }
        // The photo is drawn centered in the box, and only while dirty is false.
        if (this.photo != null && !this.dirty) {
            float photoLeft = (float) ((boxSize - this.photo.getWidth()) / 2);
            float photoTop = (float) ((boxSize - this.photo.getHeight()) / 2);
            canvas.drawBitmap(this.photo, (float) ((int) (photoLeft - AppGlobals.dpToPx(0.0f))), (float) ((int) (photoTop - AppGlobals.dpToPx(0.0f))), fill);
        }
        // Gray dotted ring at 1.1 times the radius, with 1dp dashes and 2dp gaps.
        if (this.enabled) {
            labelPaint.reset();
            labelPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            labelPaint.setStyle(Paint.Style.STROKE);
            labelPaint.setColor(Color.rgb(170, 170, 170));
            labelPaint.setStrokeWidth(AppGlobals.dpToPx(1.0f));
            labelPaint.setPathEffect(new DashPathEffect(new float[]{AppGlobals.dpToPx(1.0f), AppGlobals.dpToPx(2.0f)}, 0.0f));
            canvas.drawCircle((float) point.x, (float) point.y, ((float) circleRadius) * 1.1f, labelPaint);
        }
        if (this.expanded) {
            Bitmap iconBitmap = this.icon.getBitmap();
            // The icon is centered horizontally and placed above the middle by centering it in the
            // box height less the radius.
            canvas.drawBitmap(iconBitmap, (float) ((int) ((float) ((boxSize - iconBitmap.getWidth()) / 2))), (float) ((int) ((float) ((boxSize - circleRadius - iconBitmap.getHeight()) / 2))), this.iconPaint);
        }
        if (this.colorScheme != null) {
            // The scheme image is rendered once and cached on colorScheme for later draws.
            if (this.colorScheme.largeBitmap == null) {
                this.colorScheme.largeBitmap = this.colorScheme.renderBitmap(22);
            }
            Bitmap schemeBitmap = this.colorScheme.largeBitmap;
            int schemeWidth = schemeBitmap.getWidth();
            // The scheme image sits centered horizontally, 0.85 radius above the center.
            canvas.drawBitmap(schemeBitmap, (float) (point.x - (schemeWidth / 2)), (float) ((int) (((float) point.y) - (((float) circleRadius) * 0.85f))), fill);
        }
        if (this.text != null && !hasBitmap) {
            point = new Point((int) ((((float) this.size) * this.progress) * 0.5f), (int) ((((float) this.size) * this.progress) * 0.5f));
            labelPaint.reset();
            labelPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            labelPaint.setTextAlign(Paint.Align.CENTER);
            // With the high contrast preference on and a highlighted style, text is dark gray
            // instead of white.
            if (PreferenceManager.getDefaultSharedPreferences(AppGlobals.appContext).getBoolean("high_contrast", false) && this.textStyle != null && this.textStyle.highlighted) {
                labelPaint.setColor(ColorPalette.GRAY_15.argb);
            } else {
                labelPaint.setColor(Color.WHITE);
            }
            labelPaint.setTypeface(CustomFont.HELVETICA.typeface);
            labelPaint.setTextSize((float) this.labelTextSize);
            // Text box spans the upper part of the circle, bounded at 60 degrees from the vertical
            int textLeft = Math.round(((float) point.x) - (((float) Math.sin(1.0471975511965976d)) * ((float) circleRadius)));
            int textTop = (int) Math.round(((double) point.y) - (Math.cos(1.0471975511965976d) * ((double) circleRadius)));
            // The box runs from textLeft to its mirror about point.x, and from textTop down to the
            // center line. Example: radius 100 at (100,100) gives the rect (13,50,187,100).
            MindmapUtils.drawCenteredText(canvas, new Rect(textLeft, textTop, (point.x * 2) - textLeft, point.y), this.text, labelPaint);
        }
        this.labelColor = ColorPalette.GRAY_10.argb;
        // Labels are placed by fixed dp offsets from the circle's top-left corner; a null hint or
        // label prints as empty.
        this.drawLabel(canvas, AppGlobals.getLocalStringUpperWrapped("Label.Created", "CREATED"), this.hint != null ? this.hint : "", (point.x - this.radius) + AppGlobals.dpToPx(18.0f), (point.y - this.radius) + AppGlobals.dpToPx(77.0f), hasBitmap);
        this.drawLabel(canvas, AppGlobals.getLocalStringUpperWrapped("Label.Modified", "MODIFIED"), this.label != null ? this.label : "", (point.x - this.radius) + AppGlobals.dpToPx(73.0f), (point.y - this.radius) + AppGlobals.dpToPx(77.0f), hasBitmap);
        int centerX = point.x;
        int elementsTop = (point.y - this.radius) + AppGlobals.dpToPx(110.0f);
        String elementsLabel = AppGlobals.getLocalStringUpper("Label.Elements", "ELEMENTS");
        // The count printed under ELEMENTS is the value of cornerRadius.
        String elementsCount = kotlin.reflect.jvm.internal.impl.serialization.deserialization.StringHelpers.appendNumberAndText(new StringBuilder(), this.cornerRadius, "");
        labelPaint.reset();
        labelPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(AppGlobals.spToPx(8.0f));
        int textSize = (int) labelPaint.getTextSize();
        if (hasBitmap) {
            labelPaint.setColor(Color.BLACK);
            labelPaint.setTypeface(CustomFont.HELVETICA_BOLD.typeface);
        } else {
            labelPaint.setColor(this.labelColor);
            labelPaint.setTypeface(CustomFont.HELVETICA.typeface);
        }
        // Caption baseline is one line below elementsTop; the count sits one more line down plus
        // 2dp.
        canvas.drawText(elementsLabel, 0, elementsLabel.length(), (float) centerX, (float) (textSize + elementsTop), labelPaint);
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTypeface(CustomFont.HELVETICA.typeface);
        if (hasBitmap) {
            labelPaint.setShadowLayer((float) textSize, 0.0f, 0.0f, Color.BLACK);
        }
        canvas.drawText(elementsCount, 0, elementsCount.length(), (float) centerX, (float) ((elementsTop + (2 * textSize)) + AppGlobals.dpToPx(2.0f)), labelPaint);
        if (this.animating) {
            // When animating, a ring is drawn 2px outside the circle.
            canvas.drawCircle((float) point.x, (float) point.y, (float) (circleRadius + 2), this.ringPaint);
        }
        // The count is capped at 100 and eased, giving fraction 1-(1-n/100)^2 plus 0.01, capped at
        // 1. Example: n=50 gives 0.76 and a 235.6 degree sweep; n=0 still shows a 3.1 degree tick.
        int clampedCount = Math.min(100, this.cornerRadius);
        float remainingSquared = (1.0f - (((float) clampedCount) / 100.0f)) * (1.0f - (((float) clampedCount) / 100.0f));
        float progressFraction = Math.min(1.0f, (1.0f - remainingSquared) + 0.01f);
        PointF arcCenter = new PointF(((((float) this.size) * this.progress) * 0.5f) - 0.5f, ((((float) this.size) * this.progress) * 0.5f) - 0.5f);
        fill.setStyle(Paint.Style.STROKE);
        fill.setStrokeWidth(AppGlobals.dpToPx(1.5f));
        fill.setStrokeCap(Paint.Cap.ROUND);
        fill.setColor(Color.WHITE);
        float arcX = arcCenter.x;
        float arcY = arcCenter.y;
        // The arc starts at 115 degrees and sweeps at most 310, leaving a 50 degree gap centered
        // at the bottom, at 0.96 radius so it stays inside the circle.
        canvas.drawArc(new RectF(arcX - (0.96f * ((float) circleRadius)), arcY - (0.96f * ((float) circleRadius)), arcX + (0.96f * ((float) circleRadius)), arcY + (0.96f * ((float) circleRadius))), 115.0f, 310.0f * progressFraction, false, fill);
        // Restores cap and style because fillPaint is reused at the start of the next draw.
        fill.setStrokeCap(Paint.Cap.BUTT);
        fill.setStyle(Paint.Style.FILL);
        canvas.restore();
    }

    @Override
    public final int getColor() {
        return this.radius;
    }

    @Override
    public final int getIntrinsicHeight() {
        return this.size;
    }

    @Override
    public final int getIntrinsicWidth() {
        return this.size;
    }

    @Override
    public final boolean isSelectable() {
        // Recomputes the text size for HOME_TABLET and returns true only when the stored value
        // changed.
        int spToPx = AppGlobals.spToPx(NodeDrawable.getLayoutOffset(ItemSize.HOME_TABLET));
        if (this.labelTextSize != spToPx) {
            this.labelTextSize = spToPx;
            return true;
        }
        return false;
    }
}
