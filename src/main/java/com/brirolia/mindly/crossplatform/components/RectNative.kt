/*
 * Paints a RectNativeView's def into one GradientDrawable that serves as the view's background.
 * update rewrites the fill, corner radius and stroke only when the def differs from the last one,
 * then invalidates to redraw.
 */
package com.brirolia.mindly.crossplatform.components

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import app.ideas.RectNativeView
import app.view.Size
import com.brirolia.mindly.crossplatform.generated.RectDef
import com.brirolia.mindly.highlights.AppGlobals
import com.brirolia.mindly.library.GComponent
import util.MindmapUtils

/**
 * The native of a RectNativeView: a rectangle filled with the def's colour, with its corner
 * radius and border line, all sizes in layout points.
 */
class RectNative(context: Context) : View(context), GComponent {
    private val drawable = GradientDrawable()

    var def: RectDef? = null
        private set

    init {
        background = drawable
    }

    override fun update(element: Any, size: Size) {
        val def = (element as RectNativeView).def
        if (def == this.def) {
            return
        }
        this.def = def
        drawable.setColor(MindmapUtils.toArgb(def.color))
        // A null radius gives square corners; the radius is scaled into pixels by layoutScale, so
        // 4 points at scale 2 becomes 8.
        drawable.cornerRadius = ((def.radius ?: 0.0) * AppGlobals.layoutScale).toFloat()
        val border = def.border
        if (border != null) {
            drawable.setStroke(AppGlobals.toPixels(border.lineWidth), MindmapUtils.toArgb(border.color))
        } else {
            // With no border the stroke is reset to zero width, so a border from an earlier def
            // does not remain.
            drawable.setStroke(0, Color.TRANSPARENT)
        }
        invalidate()
    }
}
