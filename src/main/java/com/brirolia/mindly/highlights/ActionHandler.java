package com.brirolia.mindly.highlights;

import androidx.appcompat.widget.m_2;

/**
 * Runs its action when a view hands it a tap.
 */
public final class ActionHandler {

    private final m_2 action;

    public ActionHandler(m_2 action) {
        this.action = action;
    }

    public void handle() {
        action.run();
    }
}
