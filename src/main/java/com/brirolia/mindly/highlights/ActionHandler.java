package com.brirolia.mindly.highlights;

import androidx.appcompat.widget.OpenSearchRunnable;

/**
 * The action of a menu's search field: the field runs it when tapped.
 */
public final class ActionHandler {

    public final OpenSearchRunnable action;

    public ActionHandler(OpenSearchRunnable action) {
        this.action = action;
    }
}
