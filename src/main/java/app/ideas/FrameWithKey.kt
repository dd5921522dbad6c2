/*
 * Pairs a frame rectangle with a string key as one comparable value.
 */
package app.ideas

import app.view.Rect2

data class FrameWithKey(val frame: Rect2, val key: String)
