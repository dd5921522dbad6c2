package app.view

/**
 * The size components get when their caller gives none: zero.
 */
val Size.Companion.DEFAULT: Size
    get() = ViewDefaults.zeroSize

/**
 * The rect of this size at the origin, the same as asRect.
 */
fun Size.toRect(): Rect2 = asRect()
