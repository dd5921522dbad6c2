package com.brirolia.mindly.highlights;

import app.document.IdeaDocument;
import app.util.BooleanCallback;
import app.util.ParseCallback;
import app.util.ResultCallback;

/**
 * Hands what the storage did for a drag of the home list to the drag's callback. Kind 0: a fetched
 * document's root idea goes to a ResultCallback (null when the document could not be read). Kind 1:
 * a delete's result goes to a BooleanCallback.
 */
public final class ReplaceDocumentCallback implements ParseCallback, BooleanCallback {
    public final Object callback;
    public final int kind;

    public ReplaceDocumentCallback(Object callback, int kind) {
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void onParsed(IdeaDocument document) {
        ((ResultCallback) this.callback).onEvent(document != null ? document.idea : null);
    }

    @Override
    public void onResult(boolean success) {
        ((BooleanCallback) this.callback).onResult(success);
    }
}
