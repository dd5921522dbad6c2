package com.brirolia.mindly.library.components

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.view.ViewOutlineProvider
import app.view.Size
import com.brirolia.mindly.highlights.AppGlobals
import com.brirolia.mindly.library.GComponent
import com.brirolia.mindly.library.generated.WrapperGV
import com.brirolia.mindly.library.other.GNodeGroup
import util.MindmapUtils

/**
 * The real view of a WrapperGV: draws its background colour with its corner radius and border
 * behind the content, and casts its shadow as an elevation of the shadow's radius in the shadow's
 * colour (Android shadows fall below the view, so the shadow's offset is not used). The
 * reconciler places the content inside the padding and applies the opacity to this view's alpha.
 */
class WrapperNative(context: Context) : GNodeGroup(context), GComponent {
    @JvmField
    var wrapper: WrapperGV? = null

    override fun update(element: Any, size: Size) {
        val wrapper = element as WrapperGV
        this.wrapper = wrapper
        val color = wrapper.backgroundColor
        val border = wrapper.border
        if (color != null || border != null) {
            val drawable = (background as? GradientDrawable) ?: GradientDrawable()
            drawable.setColor(if (color != null) MindmapUtils.toArgb(color) else Color.TRANSPARENT)
            drawable.cornerRadius = (wrapper.cornerRadius ?: 0.0).toFloat() * AppGlobals.layoutScale.toFloat()
            if (border != null) {
                drawable.setStroke(AppGlobals.toPixels(border.lineWidth), MindmapUtils.toArgb(border.color))
            } else {
                drawable.setStroke(0, Color.TRANSPARENT)
            }
            if (background !== drawable) {
                background = drawable
            }
        } else if (background != null) {
            background = null
        }
        val shadow = wrapper.shadow
        if (shadow != null) {
            outlineProvider = ViewOutlineProvider.BACKGROUND
            elevation = (shadow.radius * AppGlobals.layoutScale).toFloat()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val shadowColor = MindmapUtils.toArgb(shadow.color.copy(a = shadow.color.a * shadow.opacity))
                outlineAmbientShadowColor = shadowColor
                outlineSpotShadowColor = shadowColor
            }
        } else {
            elevation = 0f
        }
    }
}
