/*
 * Single-method callback that hands one boolean result to its implementer.
 */
package app.util;

public interface BooleanCallback {
    void onResult(boolean result);
}
