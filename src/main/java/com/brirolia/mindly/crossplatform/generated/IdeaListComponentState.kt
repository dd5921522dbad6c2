package com.brirolia.mindly.crossplatform.generated

import app.ideas.IdeaDragging
import com.brirolia.mindly.library.generated.ViewState
import util.MindmapUtils

/**
 * The list screen's state, kept in its store across rebuilds and changed by the reducers of
 * IdeaListAction: a is the running animation, b the one busy slot (a section being edited,
 * dragged, added or asked about; null when idle) and d the scroll offset in layout points.
 * dragState and uploadSession are other names of b, scrollOffset of d. gridMode is true once the
 * list was switched to a grid.
 */
class IdeaListComponentState : ViewState {
    @JvmField var a: Any? = null
    @JvmField var b: Any? = null
    @JvmField var d: Double = 0.0
    @JvmField var gridMode: Boolean = false

    var dragState: Any?
        get() = b
        set(value) {
            b = value
        }

    var uploadSession: Any?
        get() = b
        set(value) {
            b = value
        }

    var scrollOffset: Double
        get() = d
        set(value) {
            d = value
        }

    /**
     * How far the docks of a document drag are out at this moment, from 0 (none, or no drag) to 1.
     */
    val expansion: Double
        get() = (b as? IdeaDragging)?.dockAmount(MindmapUtils.currentTimeSeconds()) ?: 0.0
}
