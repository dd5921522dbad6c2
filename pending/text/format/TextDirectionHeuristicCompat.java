/*
 * Decides whether text is right-to-left by asking a stored estimator, and falls back to the
 * subclass's defaultIsRtl when the estimator is null or returns a value other than 0 or 1.
 */
package text.format;

import callbacks.IndexedCallback;

public abstract class TextDirectionHeuristicCompat {
    public final Object directionalityEstimator;

    public TextDirectionHeuristicCompat() {
        this.directionalityEstimator = new IndexedCallback(this, 28);
    }

    public final boolean isRtlText(CharSequence charSequence, int length) {
        // Rejects null text, a negative length, or a length past the text's end with
        // IllegalArgumentException.
        if (charSequence == null || length < 0 || charSequence.length() - length < 0) {
            throw new IllegalArgumentException();
        }
        DirectionalityEstimator estimator = (DirectionalityEstimator) this.directionalityEstimator;
        if (estimator == null) {
            return defaultIsRtl();
        }
        // 0 means RTL, 1 means LTR, anything else falls back to the default.
        int isRtl = estimator.isRtl(charSequence, length);
        return isRtl != 0 ? isRtl != 1 ? defaultIsRtl() : false : true;
    }

    public TextDirectionHeuristicCompat(DirectionAlgorithm directionAlgorithm) {
        this.directionalityEstimator = directionAlgorithm;
    }

    public abstract boolean defaultIsRtl();
}
