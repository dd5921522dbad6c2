package com.brirolia.mindly.highlights;

import app.document.IdeaProxy;
import app.util.BooleanCallback;
import app.util.Logger;

/**
 * The end of saving a document that the home list's idea editor changed (mode 0, the only mode
 * built here): owner is the IdeaListViewFragment, proxy the document's IdeaProxy and document the
 * saved IdeaDocument. Once saved the list shows the document as it is now; a failed save is only
 * logged and the list keeps what it showed.
 */
public final class SolarSystemController implements BooleanCallback {
    public final Object owner;
    public final Object proxy;
    public final Object document;
    public final int mode;

    public SolarSystemController(Object owner, Object proxy, Object document, int mode) {
        this.owner = owner;
        this.proxy = proxy;
        this.document = document;
        this.mode = mode;
    }

    @Override
    public final void onResult(boolean success) {
        if (success) {
            ((IdeaListViewFragment) this.owner).onDocumentLoaded((IdeaProxy) this.proxy);
        } else {
            Logger.logError(IdeaListViewFragment.TAG, "ERROR: Failed to save the edited document");
        }
    }
}
