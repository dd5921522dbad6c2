package android.support.v4.media;

/**
 * Hash steps of the generated equals/hashCode methods.
 */
public final class InlineHelpers {
    private InlineHelpers() {
    }

    /**
     * (hash + the value's hash) times multiplier.
     */
    public static int hashWithDouble(double value, int hash, int multiplier) {
        return (hash + Double.hashCode(value)) * multiplier;
    }
}
