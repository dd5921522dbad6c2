package app.ideas

import app.view.Rect2

/**
 * Address of the focused item or marker, with the frame drawn around it.
 */
data class FocusObject(
    val address:AddressKey,
    val frame:Rect2
)
