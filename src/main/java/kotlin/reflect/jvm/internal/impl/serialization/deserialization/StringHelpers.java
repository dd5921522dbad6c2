package kotlin.reflect.jvm.internal.impl.serialization.deserialization;

/**
 * String helpers that the shrinker pooled in one class; each joins its parts in order.
 */
public final class StringHelpers {
    public static String concat(String prefix, String value) {
        return prefix + value;
    }

    /** Appends both parts to the builder and returns all it holds. */
    public static String appendTexts(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    /** Joins a text, a number, a text and a number. */
    public static String concat(String first, int second, String third, int fourth) {
        return first + second + third + fourth;
    }

    /** Appends the number and the text to the builder and returns all it holds. */
    public static String appendNumberAndText(StringBuilder builder, int value, String text) {
        builder.append(value);
        builder.append(text);
        return builder.toString();
    }
    /** The name of a sync status of PersistenceController.syncStatus, for logs. */
    public static String syncStatusName(int status) {
        switch (status) {
            case 1: return "STARTING";
            case 2: return "NO_CONNECTION";
            case 3: return "INVALID_ACCESS_TOKEN";
            case 4: return "CONNECTED";
            case 5: return "UPLOADING";
            case 6: return "UPLOADED";
            default: return "null";
        }
    }

    /** (end - start) * t + offset: with start as the offset, the value a fraction t of the way to end. */
    public static float interpolate(float end, float start, float t, float offset) {
        return (end - start) * t + offset;
    }
}
