/*
 * Retained fragment whose public field carries an IdeaDocument across activity recreation, through
 * setRetainInstance.
 */
package com.brirolia.mindly.highlights;

import android.app.Fragment;

import app.document.IdeaDocument;

public final class DocumentRetainFragment extends Fragment {
    public IdeaDocument document;

    public DocumentRetainFragment() {
        setRetainInstance(true);
    }
}
