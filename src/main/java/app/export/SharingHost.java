/*
 * Gives sharing views the host's FragmentManager, used for alert dialogs.
 */
package app.export;

import android.app.FragmentManager;

public interface SharingHost {
    FragmentManager getFragmentManager();
}
