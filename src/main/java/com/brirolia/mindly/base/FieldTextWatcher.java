/*
 * A TextWatcher whose behavior depends on mode: in mode 0 it casts target to HTMLPageView and runs
 * performSearch after every text change, while the before and during callbacks only log; other
 * modes do nothing.
 */
package com.brirolia.mindly.base;

import android.text.Editable;
import android.text.TextWatcher;

import app.util.Logger;

public final class FieldTextWatcher implements TextWatcher {
    public int mode;
    public final Object target;

    /**
     * The single-argument form always gives mode 0, the search-field behavior.
     */
    public FieldTextWatcher(final HTMLPageView htmlHierarchyView) {
        this(htmlHierarchyView, 0);
        this.mode = 0;
    }

    @Override
    public void afterTextChanged(final Editable editable) {
        switch (this.mode) {
            case 0: {
                Logger.logInfo("HTMLPageView", ">>afterTextChanged in SearchFieldTextWatcher");
                // In mode 0 the target must be an HTMLPageView, or this cast throws
                // ClassCastException.
                final HTMLPageView target = (HTMLPageView) this.target;
                final int pageIndex = HTMLPageView.pageIndex;
                target.performSearch();
                return;
            }
        }
    }

    @Override
    public void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {
        switch (this.mode) {
            case 0: {
                Logger.logInfo("HTMLPageView", ">>beforeTextChanged");
                return;
            }
            default: {
                return;
            }
        }
    }

    @Override
    public void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
        switch (this.mode) {
            case 0: {
                Logger.logInfo("HTMLPageView", ">>onTextChanged");
                return;
            }
            default: {
                return;
            }
        }
    }

    /**
     * General form; any mode other than 0 turns all three callbacks into no-ops.
     */
    public FieldTextWatcher(final Object target, final int mode) {
        this.mode = mode;
        this.target = target;
    }
}
