package kotlin.reflect.jvm.internal.impl.serialization.deserialization;

/**
 * String helpers that the shrinker pooled in one class; each joins its parts in order.
 */
public final class a_2 {
    public static String i(String prefix, String value) {
        return prefix + value;
    }

    /** (end - start) * t + offset: with start as the offset, the value a fraction t of the way to end. */
    public static float e(float end, float start, float t, float offset) {
        return (end - start) * t + offset;
    }
}
