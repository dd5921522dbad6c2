/*
 * Anything that can supply an Android FragmentManager.
 */
package com.brirolia.mindly.highlights;

import android.app.FragmentManager;

public interface FragmentHost {
    FragmentManager getFragmentManager();
}
