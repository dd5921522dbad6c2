/*
 * Starts a search from the search field's editor action when the owning page's search state allows
 * searching or visiting.
 */
package com.brirolia.mindly.base;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import app.util.Logger;

public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final SearchBarView owner;

    public SearchEditorActionListener(final SearchBarView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(final TextView textView, final int i, final KeyEvent keyEvent) {
        Logger.logInfo("HTMLPageView", ">>onEditorAction: actionId=" + i + ", event=" + keyEvent);
        // Only IME_NULL starts a search. Returning false lets other actions fall through to
        // default handling.
        if (i != EditorInfo.IME_NULL) {
            return false;
        }
        final HTMLPageView.SearchFieldState searchFieldState = this.owner.owner.searchFieldState;
        // Any state other than CanSearch and CanVisit returns false, leaving the action to default
        // handling.
        if (searchFieldState != HTMLPageView.SearchFieldState.CanSearch) {
            if (searchFieldState != HTMLPageView.SearchFieldState.CanVisit) {
                return false;
            }
        }
        // A hardware Enter key delivers IME_NULL on both key down and key up; only key down, or a
        // null event, runs the search, and the up event is still consumed.
        if (keyEvent != null && keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
            return true;
        }
        this.owner.performSearchAction();
        return true;
    }
}
