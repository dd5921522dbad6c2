/*
 * Abstract composite view built on the app-wide context, for a tab that is activated with data and
 * a focus choice, deactivated, and asked for saved state.
 */
package app.icons;

import android.os.Bundle;

import com.brirolia.mindly.base.LoggingCompositeView;
import com.brirolia.mindly.highlights.AppGlobals;

public abstract class TabSheet extends LoggingCompositeView {
    public TabSheet() {
        super(AppGlobals.appContext);
    }

    public abstract void activateTab(ColorSelection data, boolean requestFocus, Bundle state);

    public abstract void deactivateTab();

    public abstract Bundle saveState();
}
