package com.brirolia.mindly.library.other

import android.view.View

/**
 * The real views of the identified wrappers (WrapperGV.identifier) of the last layout. The
 * hosting view group clears it before each rebuild and the reconciler fills it again.
 */
class GRealViewMap {
    val entries: MutableMap<String, View> = LinkedHashMap()
}
