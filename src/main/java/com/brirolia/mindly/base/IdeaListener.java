/*
 * Callbacks for IdeaView additions and removals, plus a DragOperationController getter.
 */
package com.brirolia.mindly.base;

public interface IdeaListener {
    void onIdeaAdded(IdeaView idea);

    void onIdeaRemoved(IdeaView idea);

    DragOperationController getLayoutState();
}
