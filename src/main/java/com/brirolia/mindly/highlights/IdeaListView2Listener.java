package com.brirolia.mindly.highlights;

/**
 * Tells the home screen about views shown over its list; kind picks the view.
 * 4: the main menu closed, so the list is the screen on view again.
 */
public final class IdeaListView2Listener {

    public final IdeaListViewFragment fragment;
    public final int kind;

    public IdeaListView2Listener(IdeaListViewFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    public void onMenuClosed() {
        switch (kind) {
            default:
                AppGlobals.analyticsHolder.logScreenView("IdeaList");
                break;
        }
    }
}
