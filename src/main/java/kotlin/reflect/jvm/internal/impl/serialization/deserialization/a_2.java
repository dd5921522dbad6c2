package kotlin.reflect.jvm.internal.impl.serialization.deserialization;

/**
 * String helpers that the shrinker pooled in one class; each joins its parts in order.
 */
public final class a_2 {
    public static String i(String prefix, String value) {
        return prefix + value;
    }
}
