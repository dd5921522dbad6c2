/*
 * Lets a fragment ask its host to remove it.
 */
package com.brirolia.mindly.base;

import android.app.Fragment;

public interface FragmentCloseListener {
	public void closeFragment(Fragment fragment);
}
