/*
 * Runs a search when the search field's editor sends IME_NULL: it hides the keyboard, sets the
 * text again, posts a follow-up task, then, through the SearchViewFragment presenter, either
 * schedules a document search with the bar's text or, if a document is open, redraws its map view.
 */
package com.brirolia.mindly.highlights;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import app.document.PersistenceController;
import app.libraryinfo.ComponentAdapter;
import app.util.Logger;

public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final SearchBarView searchBar;

    public SearchEditorActionListener(SearchBarView searchBar) {
        this.searchBar = searchBar;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        Logger.logDebug("SearchBarView", ">>onEditorAction: actionId=" + actionId + ", event=" + event);
        boolean z = false;
        // Only IME_NULL, as sent by Enter, is handled. Other actions return false
        // and keep default handling.
        if (actionId == EditorInfo.IME_NULL) {
            // For a key event only ACTION_DOWN searches; the matching up event is consumed with
            // true so it does not run the search again.
            if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                return true;
            }
            SearchBarView searchBarView = this.searchBar;
            searchBarView.getClass();
            Logger.logDebug("SearchBarView", ">>hideSoftKeyBoard");
            InputMethodManager inputMethodManager = (InputMethodManager) AppGlobals.appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden only when the input method is accepting text.
            if (inputMethodManager.isAcceptingText()) {
                inputMethodManager.hideSoftInputFromWindow(searchBarView.getWindowToken(), 0);
            }
            EditText editText = searchBarView.editText;
            editText.setText(editText.getText().toString());
            searchBarView.editText.post(new androidx.activity.PostedRunnable(searchBarView, 12));
            // The presenter must be a SearchViewFragment for this cast to work.
            SearchViewFragment searchViewFragment = (SearchViewFragment) searchBarView.presenter;
            if (searchViewFragment.currentDocument == null) {
                // The handle of the scheduled task is kept in searchHandle.
                searchViewFragment.searchHandle = PersistenceController.getInstance().scheduleDocumentTask(searchViewFragment.searchBar.getSearchText(), new ComponentAdapter(searchViewFragment, 14));
            } else if (searchViewFragment.mapView != null) {
                searchViewFragment.mapView.invalidate();
            }
            z = true;
        }
        return z;
    }
}
