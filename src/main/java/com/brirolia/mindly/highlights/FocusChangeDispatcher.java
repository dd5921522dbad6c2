/*
 * Routes view focus changes to a target chosen by kind; kind 0 treats the target as a
 * SearchBarView and shows its text cursor only while the field has focus.
 */
package com.brirolia.mindly.highlights;

import android.view.View;

import app.util.Logger;

public final class FocusChangeDispatcher implements View.OnFocusChangeListener {
    public final int kind;
    public final Object target;

    public FocusChangeDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        Object target = this.target;
        // Kinds other than 0 do nothing; under kind 0 a target of another class fails the cast.
        switch (this.kind) {
            case 0:
                Logger.logInfo("SearchBarView", ">>onFocusChange: (mSearchTextField) hasFocus ? " + hasFocus);
                SearchBarView searchBarView = (SearchBarView) target;
                searchBarView.editText.setCursorVisible(hasFocus);
                return;
        }
    }
}
