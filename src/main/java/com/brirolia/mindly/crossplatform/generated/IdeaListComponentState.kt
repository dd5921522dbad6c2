package com.brirolia.mindly.crossplatform.generated

import app.ideas.IdeaDragging
import com.brirolia.mindly.library.generated.ViewState
import util.MindmapUtils

/**
 * The list screen's state, kept in its store across rebuilds and changed by the reducers of
 * IdeaListAction: animation is the running animation, dragState the one busy slot (a section being
 * edited, dragged, added or asked about; null when idle) and scrollOffset the scroll offset in
 * layout points. gridMode is true once the list was switched to a grid.
 */
class IdeaListComponentState : ViewState {
    @JvmField var animation: Any? = null
    @JvmField var dragState: Any? = null
    @JvmField var scrollOffset: Double = 0.0
    @JvmField var gridMode: Boolean = false

    /**
     * How far the docks of a document drag are out at this moment, from 0 (none, or no drag) to 1.
     */
    val expansion: Double
        get() = (dragState as? IdeaDragging)?.dockAmount(MindmapUtils.currentTimeSeconds()) ?: 0.0
}
