/*
 * Keeps the search field's cursor and the owning HTMLPageView's focus flag in step with focus,
 * then has the page refresh its search field.
 */
package com.brirolia.mindly.base;

import android.view.View;

import app.util.Logger;

public final class SearchFocusListener implements View.OnFocusChangeListener {
    public final SearchBarView owner;

    public SearchFocusListener(final SearchBarView owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(final View view, final boolean b) {
        Logger.logInfo("HTMLPageView", ">>onFocusChange: (mSearchTextField) hasFocus ? " + b);
        SearchBarView searchBarView = this.owner;
        searchBarView.searchField.setCursorVisible(b);
        HTMLPageView homePageView = searchBarView.owner;
        // Set before refreshSearchField is called, so the flag already holds the new focus.
        homePageView.searchHasFocus = b;
        homePageView.refreshSearchField();
    }
}
