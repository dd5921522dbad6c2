package com.brirolia.mindly.base;

import android.content.Context;
import android.widget.TextView;

/**
 * A text row of DropboxItemView; it is measured and placed there like any view.
 */
public class LetterSpacingTextView extends TextView {
    public LetterSpacingTextView(Context context) {
        super(context);
    }
}
