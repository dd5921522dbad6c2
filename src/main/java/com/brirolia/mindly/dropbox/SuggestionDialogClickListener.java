/*
 * Click listener for the suggestion dialog's buttons that logs an analytics event with
 * days-since-install parameters. Mode 0 logs a failure event and does nothing else. Any other mode
 * logs a success event and then asks the hosting activity to refresh.
 */
package com.brirolia.mindly.dropbox;

import android.content.DialogInterface;

import com.brirolia.mindly.highlights.AppGlobals;
import com.brirolia.mindly.highlights.MainActivity;

public final class SuggestionDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final DropboxSuggestionDialog owner;

    public SuggestionDialogClickListener(DropboxSuggestionDialog fragment, int n) {
        this.mode = n;
        this.owner = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.mode) {
            case 0: {
                androidx.lifecycle.DelegateHolder analytics = AppGlobals.analyticsHolder;
                analytics.logEventWithParams("dropbox_suggestion_failure", androidx.lifecycle.DelegateHolder.daysSinceInstallParams());
                return;
            }
            default: {
                androidx.lifecycle.DelegateHolder analytics = AppGlobals.analyticsHolder;
                analytics.logEventWithParams("dropbox_suggestion_success", androidx.lifecycle.DelegateHolder.daysSinceInstallParams());
                ((MainActivity) this.owner.getActivity()).refreshAfterSuggestion();
                return;
            }
        }
    }
}
