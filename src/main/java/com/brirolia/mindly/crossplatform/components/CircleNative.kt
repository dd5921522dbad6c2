package com.brirolia.mindly.crossplatform.components

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import app.ideas.DeleteAreaView
import app.view.Size
import com.brirolia.mindly.crossplatform.generated.CircleDef
import com.brirolia.mindly.library.GComponent
import util.MindmapUtils

/**
 * The native of an app.ideas.DeleteAreaView: an oval filling the frame in the def's colour (a
 * circle of the def's radius in the binding's own size).
 */
class CircleNative(context: Context) : View(context), GComponent {
    private val drawable = GradientDrawable()

    var def: CircleDef? = null
        private set

    init {
        drawable.shape = GradientDrawable.OVAL
        background = drawable
    }

    override fun update(element: Any, size: Size) {
        val def = (element as DeleteAreaView).def
        if (def == this.def) {
            return
        }
        this.def = def
        drawable.setColor(MindmapUtils.toArgb(def.color))
        invalidate()
    }
}
