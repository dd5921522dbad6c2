/*
 * Abstract base for drawables that keep a node's display state in public fields; subclasses decide
 * selectability, color and drawing. Alpha and color filters passed in are not stored, and opacity
 * is reported as transparent. The static getLayoutOffset combines the app's font size factor with
 * an ItemSize. It uses a base per style (15 for CENTRAL, 10 for EDIT_PREVIEW, 14 for HOME_TABLET,
 * 11 otherwise) and shifts it by a step that depends on the zoom level.
 */
package com.brirolia.mindly.base;

import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.brirolia.mindly.highlights.AppGlobals;

import app.color.IconImage;
import app.color.ThemeColor;

public abstract class NodeDrawable extends Drawable {
    public boolean dirty;
    public boolean active;
    public IconImage colorScheme;
    public String label;
    public ThemeColor textStyle;
    public int cornerRadius;
    public boolean enabled;
    public Bitmap bitmap;
    public float progress;
    public boolean visible;
    public boolean expanded;
    public String text;
    public String hint;
    public int strokeWidth;
    public boolean animating;
    public int scale = 1;

    public abstract boolean isSelectable();

    public abstract int getColor();

    @Override
    public final void setAlpha(int alpha) {
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public final int getOpacity() {
        // TRANSPARENT tells callers of getOpacity to treat this drawable as fully transparent.
        return PixelFormat.TRANSPARENT;
    }

    public static float getLayoutOffset(ItemSize style) {
        int zoom = AppGlobals.getFontSizeFactor();
        // Zoom 5 keeps the shift at 0; lower zooms shrink the result and higher zooms grow it.
        float zoomFontSizeFactor = 0.0f;
        if (zoom <= 3) {
            zoomFontSizeFactor = -3.0f;
        }
        if (zoom == 4) {
            zoomFontSizeFactor = -2.0f;
        }

        if (zoom == 6) {
            zoomFontSizeFactor = 1.5f;
        }

        if (zoom >= 7) {
            zoomFontSizeFactor = 4.5f;
        }

        if (style == ItemSize.CENTRAL) {
            // For example, zoom 6 gives 1.5 + 15 = 16.5.
            return zoomFontSizeFactor + 15.f;
        }
        if (style == ItemSize.CENTRAL) {
            return zoomFontSizeFactor + 15.f;
        }
        if (style == ItemSize.EDIT_PREVIEW) {
            return zoomFontSizeFactor + 10.0f;
        }

        if (style == ItemSize.HOME_TABLET) {
            // Tablet home uses its own steps, which are smaller at the high end: zoom 7 gives 14 +
            // 3.5 = 17.5 instead of adding 4.5.
            float tabletFactor = 0.0f;
            if (zoom <= 3) {
                tabletFactor = -3.0f;
            }
            if (zoom == 4) {
                tabletFactor = -2.0f;
            }
            if (zoom == 6) {
                tabletFactor = 1.0f;
            }
            if (zoom >= 7) {
                tabletFactor = 3.5f;
            }
            return 14.0f + tabletFactor;
        }

        // Every other style, null included, uses the base of 11 with its own steps. For example,
        // zoom 3 gives 9 and zoom 5 gives 11.
        float defaultFactor = 0.0f;
        if (zoom <= 3) {
            defaultFactor = -2.0f;
        }
        if (zoom == 4) {
            defaultFactor = -1.0f;
        }
        if (zoom == 6) {
            defaultFactor = 1.5f;
        }
        if (zoom >= 7) {
            defaultFactor = 3.5f;
        }
        return 11.0f + defaultFactor;
    }
}
