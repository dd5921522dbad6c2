/*
 * Serves two roles, depending on how it is called. As a Mapper it turns Dropbox metadata into this
 * package's FileMetadata. As a BooleanCallback it finishes a pending operation chosen by mode. The
 * state field holds what that mode needs: a ModeCallback for mode 1, nothing used for mode 2, and
 * an AttachmentTaskRunnable for every other mode.
 */
package com.brirolia.mindly.dropbox;

import app.document.IndexDocument;
import app.util.BooleanCallback;
import app.util.CompletionCallback;
import app.util.Logger;
import app.util.Mapper;

import com.dropbox.core.v2.files.Metadata;

public final class DropboxCallback implements Mapper, BooleanCallback {
    public final int mode;
    public final Object state;

    public DropboxCallback(Object state, int mode) {
        this.mode = mode;
        this.state = state;
    }

    @Override
    public final Object apply(Object obj) {
        FileMetadata fileMetadata;
        Metadata metadata = (Metadata) obj;
        // Only file entries become FileMetadata. Any other metadata maps to null, so callers
        // must skip nulls.
        if (metadata instanceof com.dropbox.core.v2.files.FileMetadata) {
            com.dropbox.core.v2.files.FileMetadata remoteFile = (com.dropbox.core.v2.files.FileMetadata) metadata;
            // Only the lower-cased path and the revision are kept.
            fileMetadata = new FileMetadata(remoteFile.getPathLower(), remoteFile.getRev());
        } else {
            fileMetadata = null;
        }
        return fileMetadata;
    }

    @Override
    public final void onResult(boolean success) {
        int mode = this.mode;
        Object obj = this.state;
        switch (mode) {
            case 1:
                ModeCallback deferredCallback = (ModeCallback) obj;
                // Mode 1 reaches the completion callback through two levels: the ModeCallback's
                // callback is an AttachmentResultCallback, whose first field holds it.
                CompletionCallback completionCallback = (CompletionCallback) ((AttachmentResultCallback) deferredCallback.callback).first;
                IndexDocument indexDocument = null;
                // The document is passed only on success. A failure completes with null.
                if (success) {
                    indexDocument = (IndexDocument) deferredCallback.document;
                }
                completionCallback.onComplete(indexDocument);
                return;
            case 2:
                // Mode 2 ignores the result entirely.
                return;
            default:
                // A failure is only logged. The cleanup below runs either way, so the manager does
                // not stay busy.
                if (!success) {
                    Logger.logError("DropboxFolderManager", "--action_performUserTask: saveOrCreateLocalStatus FAILED - will continue but things are bad.");
                }
                AttachmentTaskRunnable attachmentTaskRunnable = (AttachmentTaskRunnable) obj;
                DropboxFolderManagerState dropboxFolderManagerState = attachmentTaskRunnable.manager.state;
                dropboxFolderManagerState.busy = false;
                // The finished task is removed from documentTasks as busy is cleared, so the next
                // document task can start from a clean list.
                dropboxFolderManagerState.documentTasks.remove(attachmentTaskRunnable.task);
                return;
        }
    }
}
