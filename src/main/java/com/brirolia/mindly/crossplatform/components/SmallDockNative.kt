/*
 * Wraps a SmallDockView in a frame and passes each def's highlighted flag on to it.
 */
package com.brirolia.mindly.crossplatform.components

import android.content.Context
import android.widget.FrameLayout
import app.ideas.SmallDockBinding
import app.view.Size
import com.brirolia.mindly.base.SmallDockView
import com.brirolia.mindly.crossplatform.generated.SmallDockDef
import com.brirolia.mindly.library.GComponent

/**
 * The native of a SmallDockBinding: a SmallDockView filling the frame, highlighted as the def
 * says.
 */
class SmallDockNative(context: Context) : FrameLayout(context), GComponent {
    val dock = SmallDockView()

    var def: SmallDockDef? = null
        private set

    init {
        addView(dock, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    override fun update(element: Any, size: Size) {
        // There is no equality check: every update stores the def and sets the highlight again,
        // even when nothing changed.
        val def = (element as SmallDockBinding).def
        this.def = def
        dock.setHighlighted(def.highlighted)
    }
}
