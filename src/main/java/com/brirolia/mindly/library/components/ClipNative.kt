package com.brirolia.mindly.library.components

import android.content.Context
import app.view.Rect2
import app.view.Size
import com.brirolia.mindly.library.GComponent
import com.brirolia.mindly.library.generated.ClipGV
import com.brirolia.mindly.library.generated.GClipper
import com.brirolia.mindly.library.other.GClipCompatible
import com.brirolia.mindly.library.other.GNodeGroup

/**
 * The real view of a ClipGV: shows its content only within its own bounds. The reconciler moves
 * the content so the clip's rect starts at this view's corner, and sets bounds to where this view
 * goes in its parent (layout points).
 */
class ClipNative(context: Context) : GNodeGroup(context), GComponent, GClipCompatible {
    @JvmField
    var clip: ClipGV? = null

    var bounds: Rect2? = null

    init {
        clipChildren = true
        clipToOutline = false
    }

    override fun update(element: Any, size: Size) {
        clip = element as ClipGV
    }

    override fun getClipper(): GClipper? = GClipper(bounds)
}
