/*
 * Keeps a TextTabSheet's tabData in step with its text fields. Only afterTextChanged does work,
 * replacing the whole stored string with the field's current text on every edit; the other two
 * callbacks do nothing.
 */
package app.icons;

import android.text.Editable;
import android.text.TextWatcher;

import app.util.Logger;

/**
 * Mode 0 copies the note field into tabData.noteText after each edit. Any other mode copies the title
 * field into tabData.titleText.
 */
public final class TabTextWatcher implements TextWatcher {
    public int mode;
    public final TextTabSheet owner;

    public TabTextWatcher(TextTabSheet textTabSheet) {
        this(textTabSheet, 0);
    }

    public void afterTextChanged(Editable editable) {
        // owner.tabData must be set, as activateTab does, before the first edit; a null tabData
        // throws NullPointerException here.
        TextTabSheet textTabSheet = this.owner;
        switch (this.mode) {
            case 0: {
                Logger.logInfo("TextTabSheet", ">>afterTextChanged in TextTabSheet");
                textTabSheet.tabData.noteText = textTabSheet.noteField.getText().toString();
                return;
            }
            default: {
                Logger.logInfo("TextTabSheet", ">>afterTextChanged in TextTabSheet");
                textTabSheet.tabData.titleText = textTabSheet.titleField.getText().toString();
                return;
            }
        }
    }

    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    public TabTextWatcher(TextTabSheet textTabSheet, int mode) {
        this.mode = mode;
        this.owner = textTabSheet;
    }

    /**
     * The marker is never read; this constructor just selects mode 1, as the one-argument form
     * selects mode 0.
     */
    public TabTextWatcher(TextTabSheet textTabSheet, Object marker) {
        this(textTabSheet, 1);
    }
}
