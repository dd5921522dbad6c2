package com.brirolia.mindly.dropbox;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.brirolia.mindly.highlights.AppGlobals;

/**
 * Suggests keeping a large library in Dropbox. Not now only records the answer; the other button
 * records it and lets the launcher offer the Store in Dropbox switch.
 */
public final class DropboxSuggestionDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(AppGlobals.getLocalString("DropboxSuggestion:Title", "Dropbox"))
                .setMessage(AppGlobals.getLocalString("DropboxSuggestion:Message",
                        "Your library is growing. Store it in Dropbox to keep it safe and to have it on your other devices."))
                .setNegativeButton(AppGlobals.getLocalString("DropboxSuggestion:Later", "Not now"), new SuggestionDialogClickListener(this, 0))
                .setPositiveButton(AppGlobals.getLocalString("Android:Settings:StoreInDropbox", "Store in Dropbox"), new SuggestionDialogClickListener(this, 1))
                .create();
    }
}
