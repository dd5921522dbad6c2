package com.brirolia.mindly.library.generated

import app.view.EdgeInsets
import app.view.GBorder
import app.view.GColor
import app.view.Shadow
import app.view.Size

/**
 * Decorates content: padding around it, a background colour with corner radius and border, a
 * shadow, an opacity (1 opaque, 0 transparent) and a minimum size. The wrapper's own size is the
 * content's plus the padding, at least minSize. identifier, when set, registers the wrapper's real
 * view in the host's entries during each layout. A null field leaves that decoration out.
 */
data class WrapperGV(
    @JvmField val content: Any,
    @JvmField val padding: EdgeInsets? = null,
    @JvmField val shadow: Shadow? = null,
    @JvmField val backgroundColor: GColor? = null,
    @JvmField val cornerRadius: Double? = null,
    @JvmField val opacity: Double? = null,
    @JvmField val minSize: Size? = null,
    @JvmField val border: GBorder? = null,
    @JvmField val identifier: String? = null,
) {
    fun withAlpha(alpha: Double): WrapperGV = copy(opacity = alpha)

    fun withShadow(shadow: Shadow): WrapperGV = copy(shadow = shadow)

    fun withCornerRadius(radius: Double): WrapperGV = copy(cornerRadius = radius)

    fun withBackgroundColor(color: GColor): WrapperGV = copy(backgroundColor = color)
}
