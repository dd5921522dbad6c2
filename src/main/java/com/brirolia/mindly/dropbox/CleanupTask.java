/*
 * Runs one of three small jobs chosen by kind, each casting the untyped payload to what it needs:
 * kind 0 marks attachment sync as needing work and then reports a null file, kind 1 waits for a
 * cancelable task's monitor to be free and then runs the task, and any other kind deletes a set of
 * files. The caller must pair each kind with the payload type that its branch casts to, or run
 * throws ClassCastException.
 */
package com.brirolia.mindly.dropbox;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;

import app.util.FileCallback;
import app.util.Logger;

public final class CleanupTask implements Runnable {
    public final Object payload;
    public final int kind;

    public CleanupTask(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object payload = this.payload;
        switch (kind) {
            case 0:
                DropboxTaskRunnable dropboxTaskRunnable = (DropboxTaskRunnable) payload;
                DropboxFolderManagerState dropboxFolderManagerState = ((DropboxFolderManager) dropboxTaskRunnable.owner).state;
                AttachmentSyncState attachmentSyncState = dropboxFolderManagerState.attachmentSync;
                // Only InSync and SyncFailed are reset to NeedsSync. Any other state is left
                // alone, so a sync that is already pending is not disturbed.
                if (attachmentSyncState == AttachmentSyncState.InSync || attachmentSyncState == AttachmentSyncState.SyncFailed) {
                    dropboxFolderManagerState.attachmentSync = AttachmentSyncState.NeedsSync;
                }
                ((FileCallback) dropboxTaskRunnable.extra).onFile(null);
                return;
            case 1:
                CancelableTask cancelableTask = (CancelableTask) payload;
                // waits until no other thread holds the task's lock
                synchronized (cancelableTask) {
                }
                ((CancelableTask) this.payload).run();
                return;
            default:
                // The set is drained in place, so the caller's own set is empty once this task
                // finishes.
                HashSet hashSet = (HashSet) payload;
                Logger.logInfo("DropboxFolderManager", "--removeFilesAsync: now working to remove " + hashSet.size() + " (in sharedFileDispatchQueue)");
                Iterator it = hashSet.iterator();
                while (it.hasNext()) {
                    File file = (File) it.next();
                    // Each file leaves the set before its delete is tried, so the set ends empty
                    // even when a delete throws.
                    it.remove();
                    try {
                        file.delete();
                    } catch (Exception e) {
                        Logger.logError("DropboxFolderManager", "--removeFiles: FAILED to remove " + file + " ... ignoring");
                    }
                }
                return;
        }
    }
}
