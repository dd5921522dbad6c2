package android.support.v4.media;

/**
 * Helper that the shrinker pooled here: the name of a Dropbox call's result code, for logs.
 */
public final class b_2 {
    /** 1 done, 2 not found, 3 conflict, 4 failed. */
    public static String H(int result) {
        switch (result) {
            case 1: return "SUCCESS";
            case 2: return "NOT_FOUND";
            case 3: return "CONFLICT";
            case 4: return "FAILURE";
            default: return "null";
        }
    }
}
