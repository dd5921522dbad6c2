/*
 * Pairs an address with its on-screen frame, as returned by the nearest-target search.
 */
package app.ideas

import app.view.Rect2

data class FocusObject(
    val address:Address,
    val frame:Rect2
)
