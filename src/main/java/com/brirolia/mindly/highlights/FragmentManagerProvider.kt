package com.brirolia.mindly.highlights

import android.app.FragmentManager

/**
 * Gives views the fragment manager of the screen that shows them, to show dialogs; a platform
 * Fragment provides it by its own getFragmentManager.
 */
interface FragmentManagerProvider {
    fun getFragmentManager(): FragmentManager?
}
