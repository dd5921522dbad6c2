package support;

import com.google.android.material.snackbar.Snackbar;

/**
 * A snackbar callback that reacts to nothing: Snackbar.Callback's do-nothing methods as they are.
 */
public class StubBase extends Snackbar.Callback {
}
