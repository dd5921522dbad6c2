/*
 * Mutable data holder pairing a ClipView with a Rect2 area.
 */
package app.view

internal data class ClipViewDef(
    var view: ClipView,
    var area: Rect2
)
