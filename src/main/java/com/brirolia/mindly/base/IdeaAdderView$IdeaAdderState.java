package com.brirolia.mindly.base;

/**
 * What an IdeaAdderButton offers: ADDER shows the plus icon and creates an idea on a tap; DOCK shows
 * the dock icon while an idea is dragged near the dock.
 */
public enum IdeaAdderView$IdeaAdderState {
    ADDER,
    DOCK
}
