package android.support.v4.media;

/**
 * Helpers that the shrinker pooled here: the name of a Dropbox call's result code, for logs, and a
 * builder that starts with three parts, in order.
 */
public final class StringHelpers {
    /** 1 done, 2 not found, 3 conflict, 4 failed. */
    public static String resultName(int result) {
        switch (result) {
            case 1: return "SUCCESS";
            case 2: return "NOT_FOUND";
            case 3: return "CONFLICT";
            case 4: return "FAILURE";
            default: return "null";
        }
    }

    public static StringBuilder builderOf(String first, String second, String third) {
        StringBuilder builder = new StringBuilder(first);
        builder.append(second);
        builder.append(third);
        return builder;
    }
}
