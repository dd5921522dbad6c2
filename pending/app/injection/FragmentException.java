/*
 * Carries only a message, which is passed unchanged to the w_2 superclass constructor.
 */
package app.injection;

import androidx.fragment.app.w_2;

public final class FragmentException extends w_2 {
    public FragmentException(String message) {
        super(message);
    }
}
