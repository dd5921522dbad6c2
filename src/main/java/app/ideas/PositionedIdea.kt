/*
 * A mutable pairing of a SingleIdea with the rectangle it occupies.
 */
package app.ideas

import app.view.Rect2

data class PositionedIdea(var rect: Rect2, var idea: SingleIdea)
