/*
 * Named colours, each stored as one packed ARGB int. Most are given as red, green, blue and alpha
 * fractions from 0 to 1, which the float constructor converts to 0–255 channels; white and black
 * are given directly as ARGB ints.
 */
package app.util;

import android.graphics.Color;

public enum ColorPalette {
    IdeaListViewLabelColor(0.6f, 0.6157f, 0.6157f, 1.0f),

    GRAY_15(0.15f, 0.15f, 0.15f, 1.0f),
    GRAY_46(0.46f, 0.46f, 0.46f, 1.0f),
    GRAY_58(0.58f, 0.58f, 0.58f, 1.0f),
    GRAY_95(0.95f, 0.95f, 0.95f, 1.0f),

    GRAY_93(0.93f, 0.93f, 0.93f, 1.0f),
    GRAY_86(0.86f, 0.86f, 0.86f, 1.0f),

    MINDLY_GREEN(0.47f, 0.77f, 0.74f, 1.0f),
    BRIGHT_GREEN(0.23f, 0.81f, 0.71f, 1.0f),
    PURCHASE_GREEN(0.125f, 0.894f, 0.749f, 1.0f),

    GRAY_10(0.1f, 0.1f, 0.1f, 1.0f),

    GRAY_20(0.2f, 0.2f, 0.2f, 1.0f),

    GRAY_35(0.35f, 0.35f, 0.35f, 1.0f),

    GRAY_23_85(0.2392f, 0.2431f, 0.2667f, 0.85f),
    DARK_BLUE(0.05f, 0.1f, 0.4f, 1.0f),
    BRIGHT_BLUE(0.2f, 0.6f, 1.0f, 1.0f),
    WHITE(0xFFFFFFFF),
    BLACK(0xFF000000);

    final public int argb;

    static public int toChannel(float f)
    {
        // Scales, rounds and clamps: 0.6157 gives 157.0 and so 157, 0.85 gives 216.75 and so 217,
        // and anything outside 0–1 is clamped to 0 or 255.
        return Math.min(255, Math.max(0, Math.round(f * 255f)));
    }

    ColorPalette(float r, float g, float b, float a)
    {
        argb = Color.argb(toChannel(a), toChannel(r), toChannel(g), toChannel(b));
    }

    ColorPalette(int argb)
    {
        this.argb = argb;
    }
}
