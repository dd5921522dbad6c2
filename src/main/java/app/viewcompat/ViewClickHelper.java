/*
 * Static pass-through to View.hasOnClickListeners for a given view.
 */
package app.viewcompat;

import android.view.View;

public abstract class ViewClickHelper {
    public static boolean hasClickListeners(View view) {
        return view.hasOnClickListeners();
    }
}
