package com.brirolia.mindly.persistence;

import java.io.InputStream;

import app.color.ContentHash;
import app.color.Idea;
import app.document.DocumentActionCallback;
import app.document.IdeaDocument;
import app.document.IndexDocument;
import app.util.BooleanCallback;
import app.util.FileCallback;
import app.util.ParseCallback;

/**
 * A place where the library lives: the app's own files folder or a synced folder. The
 * PersistenceController holds one current state, started with onStart and stopped with onClose;
 * a closed state drops the work that is still under way.
 */
public abstract class PersistenceState {
    private boolean active;

    public void onStart() {
        active = true;
    }

    public void onClose() {
        active = false;
    }

    public final boolean isActive() {
        return active;
    }

    /** Stores the idea as a new document; the callback gets the document, or null on failure. */
    public abstract void createDocument(Idea idea, ParseCallback callback);

    public abstract void deleteDocument(String fileUrl, DocumentActionCallback callback);

    /** The callback gets the document, or null when it can't be read. */
    public abstract void fetchDocument(String fileUrl, ParseCallback callback);

    /** The callback gets the attachment's file, or null when it is not there. */
    public abstract void fetchAttachment(ContentHash hash, FileCallback callback);

    /** Saves the library index. */
    public abstract void saveProxyData(IndexDocument indexDocument);

    public abstract void uploadAttachment(ContentHash hash, InputStream stream, BooleanCallback callback);

    public abstract void updateDocument(IdeaDocument document, DocumentActionCallback callback);
}
