package kotlin.reflect.jvm.internal.impl.serialization.deserialization;

/**
 * String helper that the shrinker pooled here: joins its parts in order.
 */
public final class StringConcat {
    public static String concat(String first, String second, String third) {
        return first + second + third;
    }
}
