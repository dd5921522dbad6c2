package com.brirolia.mindly.library.other

import com.brirolia.mindly.library.generated.GClipper

/**
 * A view that clips its content and tells where it goes in its parent.
 */
interface GClipCompatible {
    fun getClipper(): GClipper?
}
