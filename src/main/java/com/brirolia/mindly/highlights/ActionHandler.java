package com.brirolia.mindly.highlights;

import androidx.appcompat.widget.m_2;

/**
 * The action of a menu's search field: the field runs it when tapped.
 */
public final class ActionHandler {

    public final m_2 action;

    public ActionHandler(m_2 action) {
        this.action = action;
    }
}
