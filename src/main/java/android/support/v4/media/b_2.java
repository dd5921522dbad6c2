package android.support.v4.media;

/**
 * Helper that the shrinker pooled here: a builder that starts with the three parts, in order.
 */
public final class b_2 {
    public static StringBuilder q(String first, String second, String third) {
        StringBuilder builder = new StringBuilder(first);
        builder.append(second);
        builder.append(third);
        return builder;
    }
}
