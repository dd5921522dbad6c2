package com.brirolia.mindly.library.generated

import app.view.Rect2

/**
 * Places one child in its parent. position is where the child's centre goes, in the parent's
 * coordinates. A frame, once set, also gives the child's size and moves position to its centre;
 * while frame is null the child keeps its content's own size.
 */
class GView(@JvmField val content: Any)
{
    @JvmField
    var position: GPoint = GPoint(0.0, 0.0)

    var frame: Rect2? = null
        set(value)
        {
            field = value
            if (value != null) {
                position = value.center()
            }
        }

    /**
     * 1 is opaque and 0 fully transparent.
     */
    var alpha: Double = 1.0
}
