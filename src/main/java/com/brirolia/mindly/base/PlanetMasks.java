/*
 * Builds the home planet mask bitmaps. Each mask is a white filled disc of the given radius, with
 * the planet image and then a centered plus cross drawn over it. Tablets share one mask for both
 * orientations, while phones get separate portrait and landscape masks sized from their own
 * ItemSize.
 */
package com.brirolia.mindly.base;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.brirolia.mindly.highlights.AppGlobals;
import com.brirolia.mindly.highlights.IconAsset;

public abstract class PlanetMasks {
    public final static int[] ORBIT_WIDTHS = {0, 1, 1, 2, 4, 8, 1, 1, 2, 4, 8, 4, 8};
    /**
     * Both masks stay null until buildMasks runs.
     */
    public static Bitmap landscapeMask;
    public static Bitmap portraitMask;

    public static Bitmap makeMask(IconAsset asset, int radius) {
        Bitmap bmp = asset.getBitmap2();
        int bmpWidth = bmp.getWidth();
        int bmpHeight = bmp.getHeight();

        // The output matches the asset's size and starts fully transparent, and its density is set
        // to the display's.
        Bitmap output = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
        output.setDensity(AppGlobals.displayMetrics.densityDpi);
        Canvas maskCanvas = new Canvas(output);
        maskCanvas.drawARGB(0, 0, 0, 0);

        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);

        maskCanvas.drawCircle(bmpWidth / 2, bmpHeight / 2, radius, paint);
        maskCanvas.drawBitmap(bmp, 0, 0, paint);
        {
            Bitmap crossBmp = IconAsset.PLUS_BUTTON_CROSS.getBitmap2();
            final int crossWidth = crossBmp.getWidth();
            final int crossHeight = crossBmp.getHeight();
            // Centering uses integer division: a 200-pixel asset with a 48-pixel cross places the
            // cross at 76.
            maskCanvas.drawBitmap(crossBmp, (bmpWidth - crossWidth) / 2, (bmpHeight - crossHeight) / 2, paint);
        }

        return output;
    }

    public static void buildMasks() {
        if (AppGlobals.isTabletLayout()) {
            portraitMask = landscapeMask = makeMask(IconAsset.PLANET_MASK_HOME_TABLET, ItemSize.HOME_TABLET.scaledSize);
        } else {
            portraitMask = makeMask(IconAsset.PLANET_MASK_HOME_PHONE_VERT, ItemSize.HOME_PHONE_VERT.scaledSize);
            landscapeMask = makeMask(IconAsset.PLANET_MASK_HOME_PHONE_LAND, ItemSize.HOME_PHONE_LAND.scaledSize);
        }
    }


}
