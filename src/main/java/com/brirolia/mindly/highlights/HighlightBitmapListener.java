/*
 * Callback that, given an Idea, sets on it the bitmap and ContentHash captured when the listener
 * was built.
 */
package com.brirolia.mindly.highlights;

import android.graphics.Bitmap;

import app.color.ContentHash;
import app.color.Idea;
import app.util.ResultCallback;

public final class HighlightBitmapListener implements ResultCallback {
    public final MainActivity activity;
    public final Bitmap bitmap;
    public final ContentHash options;

    public HighlightBitmapListener(MainActivity activity, Bitmap bitmap, ContentHash options) {
        this.activity = activity;
        this.bitmap = bitmap;
        this.options = options;
    }

    @Override
    public final void onEvent(Idea idea) {
        idea.setImage(bitmap, options);
    }
}
