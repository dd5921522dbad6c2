/*
 * Drawable that paints one planet node into a square of intrinsicSize, scaled by progress from the
 * top-left of its bounds. draw stacks layers in a fixed order. The base is the node bitmap cropped
 * to a circle, or a filled disc. On top come the mask, a dashed outline, a link overlay, a
 * sub-planet icon or progress ring, a note or number indicator, a color-scheme icon, the label and
 * then highlights. The state flags and fields it reads come from NodeDrawable. Sizes come from the
 * ItemSize passed in. textPaint, bitmapPaint and scratchPaint are reused across layers, so a layer
 * that changes one of them resets it before use or afterwards.
 */
package com.brirolia.mindly.highlights;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;

import com.brirolia.mindly.base.ItemSize;
import com.brirolia.mindly.base.NodeDrawable;
import com.brirolia.mindly.util.CustomFont;
import app.util.ColorPalette;
import util.MindmapUtils;

public final class PlanetDrawable
extends NodeDrawable {
    public final BitmapDrawable subPlanetIcon;
    public final BitmapDrawable noteIcon;
    public final BitmapDrawable linkIcon;
    public final Bitmap planetMask;
    public final Paint textPaint;
    public final Paint bitmapPaint;
    public final Paint highlightPaint;
    public final Paint scratchPaint;
    public final Paint linkPaint;
    /**
     * Passed as the radius to every drawCircle call, so the painted disc is twice this value
     * across.
     */
    public final int diameter;
    /**
     * 97% of diameter, or of HOME_PHONE_VERT's scaled size for landscape home; for example
     * diameter 100 gives 97. It sets the progress ring radius and the label box.
     */
    public final int innerDiameter;
    /**
     * Two and a half times diameter, so diameter 40 gives 100. That leaves room around center 50
     * for the circle of radius 40 and the dashed ring at radius 44.
     */
    public final int intrinsicSize;
    public final ItemSize sizeMode;
    public int labelTextSize;

    public PlanetDrawable(ItemSize itemSize) {
        this.sizeMode = itemSize;
        this.diameter = this.sizeMode.scaledSize;
        ItemSize homePhoneLand = ItemSize.HOME_PHONE_LAND;
        this.innerDiameter = (int)((float)(itemSize == homePhoneLand ? ItemSize.HOME_PHONE_VERT.scaledSize : this.diameter) * 0.97f);
        this.intrinsicSize = this.diameter * 5 / 2;
        this.progress = 1.0f;
        this.subPlanetIcon = IconAsset.SUB_PLANET_INDICATOR.getDrawable();
        this.noteIcon = IconAsset.PLANET_NOTE_INDICATOR.getDrawable();
        this.linkIcon = IconAsset.WEB_LINK_MASK.getDrawable();
        // MINI and EDIT_PREVIEW get no mask, and draw skips the mask layer when it is null.
        Bitmap mask = this.sizeMode == ItemSize.CENTRAL ? IconAsset.PLANET_MASK_CENTRAL.getBitmap2() : (this.sizeMode == homePhoneLand ? IconAsset.PLANET_MASK_HOME_PHONE_LAND.getBitmap2() : (this.sizeMode == ItemSize.HOME_PHONE_VERT ? IconAsset.PLANET_MASK_HOME_PHONE_VERT.getBitmap2() : (this.sizeMode == ItemSize.MINI || this.sizeMode == ItemSize.EDIT_PREVIEW ? null : IconAsset.PLANET_MASK_NORMAL.getBitmap2())));
        this.planetMask = mask;
        this.textPaint = new Paint();
        this.textPaint.setTypeface(CustomFont.HELVETICA.typeface);
        this.resetTextPaint();
        this.bitmapPaint = new Paint();
        this.bitmapPaint.setFilterBitmap(true);
        this.bitmapPaint.setAntiAlias(true);
        this.highlightPaint = new Paint();
        this.highlightPaint.setColor(Color.argb(150, 237, 237, 237));
        this.highlightPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        this.highlightPaint.setAntiAlias(true);
        this.scratchPaint = new Paint();
        this.linkPaint = new Paint();
        this.linkPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        this.linkPaint.setAntiAlias(true);
        // Called only to fill labelTextSize; its changed/unchanged result is not needed here.
        this.isSelectable();
    }

    @Override
    public final int getColor() {
        // Returns diameter, not a color value.
        return this.diameter;
    }

    @Override
    public final boolean isSelectable() {
        // The label size is recomputed from the size mode, and the result reports whether it
        // differs from the previous value.
        int previousSize = this.labelTextSize;
        this.labelTextSize = AppGlobals.spToPx(NodeDrawable.getLayoutOffset(this.sizeMode));
        return previousSize != this.labelTextSize;
    }

    public final Point getCenter() {
        // With intrinsicSize 100 this is (50, 50); draw scales the canvas by progress itself.
        return new Point((int)(0.5f * (float)this.intrinsicSize), (int)(0.5f * (float)this.intrinsicSize));
    }

    public final float getIndicatorOffset() {
        // Gives the note icon's top as an offset below center, stacking it above the sub-planet
        // indicator. With diameter 40, sub-planet icon height 10, note height 8 and 3dp equal to
        // 6px, it is 36 - 5 - 8 - 6 = 17. The half height uses integer division.
        return (float)this.diameter * 0.9f - (float)(this.subPlanetIcon.getIntrinsicHeight() / 2) - (float)this.noteIcon.getIntrinsicHeight() - AppGlobals.dpToPx(3.0f);
    }

    @Override
    public final int getIntrinsicHeight() {
        return this.intrinsicSize;
    }

    @Override
    public final int getIntrinsicWidth() {
        return this.intrinsicSize;
    }

    @Override
    public final void draw(Canvas canvas) {
        Point point = this.getCenter();
        canvas.save();
        // Translate then scale, so every coordinate below is in unscaled intrinsic space. A
        // progress below 1 shrinks the node toward the bounds' top-left, not its center.
        canvas.translate((float)this.getBounds().left, (float)this.getBounds().top);
        canvas.scale(this.progress, this.progress);
        if (this.bitmap != null) {
            // The bitmap is cropped to a circle on every draw, with scratchPaint as the working
            // paint, then centered in the square.
            Bitmap circularBitmap = MindmapUtils.createCircularBitmap(this.bitmap, this.diameter, this.scratchPaint, canvas.getDensity());
            int scaledWidth = circularBitmap.getScaledWidth(canvas);
            int scaledHeight = circularBitmap.getScaledHeight(canvas);
            canvas.drawBitmap(circularBitmap, (float)((this.intrinsicSize - scaledWidth) / 2), (float)((this.intrinsicSize - scaledHeight) / 2), this.bitmapPaint);
            // dirty adds a light gray 1.5dp ring at the planet's edge and also suppresses the mask
            // layer below.
            if (this.dirty) {
                this.scratchPaint.reset();
                this.scratchPaint.setStyle(Paint.Style.STROKE);
                this.scratchPaint.setColor(ColorPalette.GRAY_93.argb);
                this.scratchPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
                this.scratchPaint.setStrokeWidth(AppGlobals.dpToPx(1.5f));
                canvas.drawCircle((float)point.x, (float)point.y, (float)this.diameter, this.scratchPaint);
            }
            if (this.active) {
                this.drawHighlight(canvas);
            }
        } else {
            int fontSizeFactor = AppGlobals.fontSizeFactor;
            int fillColor = Color.rgb(170, 170, 170);
            // An active node fills gray; otherwise textStyle.index is used as the fill color, or
            // cyan when there is no style.
            if (!this.active) {
                fillColor = this.textStyle == null ? Color.CYAN : this.textStyle.index;
            }
            this.bitmapPaint.setColor(fillColor);
            canvas.drawCircle((float)point.x, (float)point.y, (float)this.diameter, this.bitmapPaint);
        }
        if (this.planetMask != null && !this.dirty) {
            canvas.drawBitmap(this.planetMask, (float)((this.intrinsicSize - this.planetMask.getWidth()) / 2), (float)((this.intrinsicSize - this.planetMask.getHeight()) / 2), this.bitmapPaint);
        }
        // The dashed ring at 1.1 times the radius uses 1dp dashes and 2dp gaps. This leaves
        // textPaint in stroke mode with a path effect, which is why the text layers call
        // resetTextPaint first.
        if (this.enabled) {
            this.textPaint.setStyle(Paint.Style.STROKE);
            this.textPaint.setStrokeWidth(AppGlobals.dpToPx(1.0f));
            this.textPaint.setPathEffect(new DashPathEffect(new float[]{AppGlobals.dpToPx(1.0f), AppGlobals.dpToPx(2.0f)}, 0.0f));
            this.textPaint.setColor(ColorPalette.GRAY_46.argb);
            canvas.drawCircle((float)point.x, (float)point.y, (float)this.diameter * 1.1f, this.textPaint);
        }
        if (this.expanded) {
            // Drawn with SRC_ATOP, so the link icon only shows over pixels already painted.
            Bitmap linkBitmap = this.linkIcon.getBitmap();
            canvas.drawBitmap(linkBitmap, (float)((this.intrinsicSize - linkBitmap.getWidth()) / 2), (float)((this.intrinsicSize - linkBitmap.getHeight()) / 2), this.linkPaint);
        }
        if (!this.visible) {
            // When not visible, landscape home draws a progress ring and NORMAL draws the
            // sub-planet icon only if cornerRadius is positive; other sizes draw nothing.
            if (this.sizeMode != ItemSize.HOME_PHONE_LAND) {
                if (this.sizeMode == ItemSize.NORMAL && this.cornerRadius > 0) {
                    Point center = this.getCenter();
                    int left = Math.round(center.x - this.subPlanetIcon.getIntrinsicWidth() / 2);
                    int top;
                    // With scale 1 the icon's bottom sits at 0.9 of the radius below center;
                    // otherwise it is placed just below the note icon's slot plus a 3dp gap.
                    if (this.scale == 1) {
                        top = Math.round((float)this.diameter * 0.9f + (float)center.y - (float)this.subPlanetIcon.getIntrinsicHeight());
                    } else {
                        top = Math.round(this.getIndicatorOffset() + (float)center.y + (float)this.noteIcon.getIntrinsicHeight() + AppGlobals.dpToPx(3.0f));
                    }
                    this.subPlanetIcon.setBounds(new Rect(left, top, left + this.subPlanetIcon.getIntrinsicWidth(), top + this.subPlanetIcon.getIntrinsicHeight()));
                    this.subPlanetIcon.draw(canvas);
                }
            } else {
                // progress ring around the planet
                float remaining = 1.0f - (float)Math.min(100, this.cornerRadius) / 100.0f;
                float sweepFraction = Math.min(1.0f, 1.0f - remaining * remaining + 0.01f);
                float centerCoordinate = 0.5f * (float)this.intrinsicSize;
                this.bitmapPaint.setStyle(Paint.Style.STROKE);
                this.bitmapPaint.setStrokeWidth(AppGlobals.dpToPx(1.5f));
                this.bitmapPaint.setStrokeCap(Paint.Cap.ROUND);
                this.bitmapPaint.setColor(Color.WHITE);
                float radius = (float)(this.diameter + this.innerDiameter) / 2.0f;
                // The arc starts at 115° and spans at most 310°, so a full ring ends at 65° and
                // leaves a 50° gap centered on the bottom.
                canvas.drawArc(new RectF(centerCoordinate - radius, centerCoordinate - radius, centerCoordinate + radius, centerCoordinate + radius), 115.0f, 310.0f * sweepFraction, false, this.bitmapPaint);
                // Cap and style are restored because bitmapPaint is reused for later bitmap
                // layers.
                this.bitmapPaint.setStrokeCap(Paint.Cap.BUTT);
                this.bitmapPaint.setStyle(Paint.Style.FILL);
            }
        }
        // scale picks the indicator: 2 draws the note icon, and 3 draws strokeWidth as three
        // zero-padded digits (7 becomes "007") in a 40sp by 11sp box centered horizontally.
        int indicator = this.scale;
        if (indicator == 2) {
            Point center = this.getCenter();
            int left = Math.round(center.x - this.noteIcon.getIntrinsicWidth() / 2);
            int top = Math.round(this.getIndicatorOffset() + (float)center.y);
            this.noteIcon.setBounds(new Rect(left, top, left + this.noteIcon.getIntrinsicWidth(), top + this.noteIcon.getIntrinsicHeight()));
            this.noteIcon.draw(canvas);
        } else if (indicator == 3) {
            Point center = this.getCenter();
            int halfWidth = AppGlobals.spToPx(20.0f);
            int height = AppGlobals.spToPx(11.0f);
            int left = Math.round(center.x - halfWidth);
            int top = Math.round(this.getIndicatorOffset() + (float)center.y);
            Rect rect = new Rect(left, top, left + halfWidth + halfWidth, height + top);
            this.resetTextPaint();
            this.textPaint.setTextSize((float)AppGlobals.spToPx(9.0f));
            MindmapUtils.drawWrappedText(canvas, rect, 0, String.format("%03d", Integer.valueOf(this.strokeWidth)), this.textPaint, 1);
        }
        if (this.colorScheme != null) {
            // EDIT_PREVIEW renders the scheme icon fresh on every draw at size / 2.5. CENTRAL
            // renders once at 22 into largeBitmap, and all other sizes render once at 16 into
            // smallBitmap.
            Bitmap iconBitmap = this.sizeMode == ItemSize.EDIT_PREVIEW ? this.colorScheme.renderBitmap((int)((float)this.sizeMode.size / 2.5f)) : (this.sizeMode == ItemSize.CENTRAL ? (this.colorScheme.largeBitmap == null ? (this.colorScheme.largeBitmap = this.colorScheme.renderBitmap(22)) : this.colorScheme.largeBitmap) : (this.colorScheme.smallBitmap == null ? (this.colorScheme.smallBitmap = this.colorScheme.renderBitmap(16)) : this.colorScheme.smallBitmap));
            int width = iconBitmap.getWidth();
            int height = iconBitmap.getHeight();
            float left = point.x - width / 2;
            float centerY = point.y;
            float radius = this.diameter;
            float halfRadius = 0.5f * radius;
            // With center 50, diameter 40 and icon height 16, the top is 50 - 20 - min(40, 4) / 99
            // - 16 ≈ 13.96, truncated to 13. The icon's bottom therefore sits about half a radius
            // above center.
            canvas.drawBitmap(iconBitmap, left, (float)((int)(centerY - halfRadius - Math.min(radius, halfRadius - (float)height) / 99.0f - (float)height)), this.bitmapPaint);
        }
        // The label is drawn only for nodes without a bitmap.
        if (this.text != null && this.bitmap == null) {
            Point center = this.getCenter();
            this.resetTextPaint();
            this.textPaint.setTextSize((float)this.labelTextSize);
            // The preference is read on each draw; with high contrast on, the label turns dark
            // gray unless the style is highlighted.
            if (PreferenceManager.getDefaultSharedPreferences(AppGlobals.appContext).getBoolean("high_contrast", false) && this.textStyle != null && !this.textStyle.highlighted) {
                this.textPaint.setColor(ColorPalette.GRAY_15.argb);
            }
            // text box inscribed in the planet at 60 degrees
            float halfWidth = (float)Math.sin(1.0471975511965976) * (float)this.innerDiameter;
            int left = Math.round(center.x - halfWidth);
            int top = (int)Math.round(center.y - Math.cos(1.0471975511965976) * this.innerDiameter);
            MindmapUtils.drawCenteredText(canvas, new Rect(left, top, center.x * 2 - left, center.y * 2 - top), this.text, this.textPaint);
        }
        if (this.animating) {
            // The animating glow is 2px wider than the planet and uses SRC_ATOP, so it only tints
            // pixels already drawn.
            canvas.drawCircle((float)point.x, (float)point.y, (float)(this.diameter + 2), this.highlightPaint);
        }
        if (this.active) {
            this.drawHighlight(canvas);
        }
        // Matches the save at the start so the translate and scale do not leak into the caller's
        // canvas.
        canvas.restore();
    }

    /**
     * Lays a half-transparent gray disc over the planet with SRC_ATOP, so only already painted
     * pixels are tinted; scratchPaint is reset first because the dirty ring and bitmap crop reuse
     * it.
     */
    public final void drawHighlight(Canvas canvas) {
        Point point = this.getCenter();
        this.scratchPaint.reset();
        this.scratchPaint.setStyle(Paint.Style.FILL);
        this.scratchPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        int fontSizeFactor = AppGlobals.fontSizeFactor;
        this.scratchPaint.setColor(Color.rgb(170, 170, 170));
        this.scratchPaint.setAlpha(127);
        this.scratchPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle((float)point.x, (float)point.y, (float)this.diameter, this.scratchPaint);
    }

    /**
     * Restores fill style, centered alignment, white color and no path effect after the outline or
     * contrast branches change them; text size and typeface are left as they are.
     */
    public final void resetTextPaint() {
        this.textPaint.setStyle(Paint.Style.FILL);
        this.textPaint.setAntiAlias(true);
        this.textPaint.setPathEffect(null);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.textPaint.setColor(Color.WHITE);
    }
}
