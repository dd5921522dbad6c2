/*
 * Delivers a success flag from a background task to that task's BooleanCallback on the main
 * thread. kind picks the task type and the field that holds the callback. Kind 0 also marks
 * attachment sync as needing work, and kind 1 skips a null callback. Kind 2 calls without a null
 * check, so it must only be posted when the owner exists; the move branch of DropboxTaskRunnable
 * checks for this.
 */
package com.brirolia.mindly.dropbox;

import app.util.BooleanCallback;

public final class NotifyRunnable implements Runnable {
    public final int kind;
    public final Runnable task;
    public final boolean success;

    public NotifyRunnable(Runnable task, boolean success, int kind) {
        this.kind = kind;
        this.task = task;
        this.success = success;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        boolean success = this.success;
        Runnable runnable = this.task;
        switch (kind) {
            case 0:
                FileWorker fileWorker = (FileWorker) runnable;
                ((DropboxFolderManager) fileWorker.target).state.attachmentSync = AttachmentSyncState.NeedsSync;
                BooleanCallback workerCallback = (BooleanCallback) fileWorker.callback;
                if (workerCallback != null) {
                    workerCallback.onResult(success);
                    return;
                }
                return;
            case 1:
                DropboxTaskRunnable dropboxTaskRunnable = (DropboxTaskRunnable) runnable;
                BooleanCallback ownerCallback = (BooleanCallback) dropboxTaskRunnable.owner;
                if (ownerCallback != null) {
                    ownerCallback.onResult(success);
                    return;
                }
                return;
            default:
                DropboxTaskRunnable moveTask = (DropboxTaskRunnable) runnable;
                ((BooleanCallback) moveTask.owner).onResult(success);
                return;
        }
    }
}
