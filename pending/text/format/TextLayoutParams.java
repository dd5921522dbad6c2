/*
 * Value object for the settings that shape text layout: paint, text direction, break strategy and
 * hyphenation frequency. It is filled either from a platform PrecomputedText.Params or from
 * separate values. Its equals, hashCode and toString look inside the paint, so two instances
 * holding different but equivalent paints compare equal.
 */
package text.format;

import android.graphics.Paint;
import android.os.Build;
import android.text.PrecomputedText;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;

import androidx.appcompat.widget.TextParamsHelper;

import java.util.Objects;

public final class TextLayoutParams {
    public final TextPaint textPaint;
    public final TextDirectionHeuristic textDirection;
    public final int breakStrategy;
    public final int hyphenationFrequency;

    /**
     * Reads the four settings from the platform params.
     */
    public TextLayoutParams(PrecomputedText.Params params) {
        this.textPaint = params.getTextPaint();
        this.textDirection = params.getTextDirection();
        this.breakStrategy = params.getBreakStrategy();
        this.hyphenationFrequency = params.getHyphenationFrequency();
    }

    /**
     * Equal only when break strategy and hyphenation match and the listed paint attributes match
     * one by one. Typefaces are compared with equals, and two null typefaces count as equal.
     */
    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof TextLayoutParams)) {
            return false;
        }

        TextLayoutParams that = (TextLayoutParams) other;
        int otherBreakStrategy = that.breakStrategy;
        if (this.breakStrategy == otherBreakStrategy && this.hyphenationFrequency == that.hyphenationFrequency) {
            Paint a = this.textPaint;
            float textSize = a.getTextSize();
            Paint b = that.textPaint;
            if (textSize == b.getTextSize() && a.getTextScaleX() == b.getTextScaleX()
                    && a.getTextSkewX() == b.getTextSkewX() && a.getLetterSpacing() == b.getLetterSpacing()
                    && TextUtils.equals(a.getFontFeatureSettings(), b.getFontFeatureSettings())
                    && a.getFlags() == b.getFlags() && a.getTextLocales().equals(b.getTextLocales())
                    && a.isElegantTextHeight() == b.isElegantTextHeight()
                    && (a.getTypeface() == null ? b.getTypeface() == null : a.getTypeface().equals(b.getTypeface()))) {
                // Direction heuristics are compared by reference, not with equals.
                return this.textDirection == that.textDirection;
            }
        }
        return false;
    }

    /**
     * Hashes eleven values, each of which equals also compares. The font feature settings that
     * equals checks are left out of the hash.
     */
    @Override
    public final int hashCode() {
        Object[] values = new Object[11];
        Paint paint = this.textPaint;
        values[0] = paint.getTextSize();
        values[1] = paint.getTextScaleX();
        values[2] = paint.getTextSkewX();
        values[3] = paint.getLetterSpacing();
        values[4] = paint.getFlags();
        values[5] = paint.getTextLocales();
        values[6] = paint.getTypeface();
        values[7] = paint.isElegantTextHeight();
        values[8] = this.textDirection;
        values[9] = this.breakStrategy;
        values[10] = this.hyphenationFrequency;
        return Objects.hash(values);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("{");
        TextPaint paint = this.textPaint;
        builder.append("textSize=" + paint.getTextSize());
        builder.append(", textScaleX=" + paint.getTextScaleX());
        builder.append(", textSkewX=" + paint.getTextSkewX());
        int sdk = Build.VERSION.SDK_INT;
        builder.append(", letterSpacing=" + paint.getLetterSpacing());
        builder.append(", elegantTextHeight=" + paint.isElegantTextHeight());
        builder.append(", textLocale=" + paint.getTextLocales());
        builder.append(", typeface=" + paint.getTypeface());
        // Font variation settings appear only on API 26 and later, and equals and hashCode ignore
        // them on every level.
        if (sdk >= 26) {
            builder.append(", variationSettings=" + paint.getFontVariationSettings());
        }
        return builder.append(", textDir=" + this.textDirection).append(", breakStrategy=" + this.breakStrategy)
                .append(", hyphenationFrequency=" + this.hyphenationFrequency).append("}").toString();
    }

    /**
     * On API 29 and later a platform params builder is filled with the same values and passed to
     * TextParamsHelper.applyParams; the result is not kept. On every API level the fields below
     * are set straight from the arguments.
     */
    public TextLayoutParams(TextPaint textPaint, TextDirectionHeuristic textDirection, int breakStrategy, int hyphenationFrequency) {
        if (Build.VERSION.SDK_INT >= 29) {
            TextParamsHelper.applyParams(TextParamsHelper.newParamsBuilder(textPaint)
                    .setBreakStrategy(breakStrategy)
                    .setHyphenationFrequency(hyphenationFrequency).setTextDirection(textDirection));
        }
        this.textPaint = textPaint;
        this.textDirection = textDirection;
        this.breakStrategy = breakStrategy;
        this.hyphenationFrequency = hyphenationFrequency;
    }
}
