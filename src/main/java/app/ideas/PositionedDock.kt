/*
 * A mutable pairing of a dock rectangle with its dock index.
 */
package app.ideas

import app.view.Rect2

data class PositionedDock(var rect: Rect2, var dockIndex: Int)
