package com.brirolia.mindly.base;

import app.color.Idea;

/**
 * The dock's content, shared by every drag controller, so that the docked idea stays while the
 * user moves between screens: the idea and the file URL of the document it came from (null for an
 * idea that belongs to no document yet).
 */
public final class DragOperationController$DragControllerState {

    private static DragOperationController$DragControllerState instance;

    public Idea dockedIdea;
    public String dockedIdeaUrl;

    public static synchronized DragOperationController$DragControllerState getInstance() {
        if (instance == null) {
            instance = new DragOperationController$DragControllerState();
        }
        return instance;
    }
}
