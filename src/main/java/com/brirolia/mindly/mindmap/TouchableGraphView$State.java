package com.brirolia.mindly.mindmap;

/**
 * What a TouchableGraphView is doing: nothing, a fling, the zoom animation of a double tap, or the
 * move animation towards a linked idea. Only NONE lets a drag pan and a double tap zoom.
 */
public enum TouchableGraphView$State {
    NONE,
    FLING,
    ANIMATE_ZOOM,
    ANIMATE_MOVE
}
