/*
 * Runnable that finishes a queued attachment task or user task for the folder manager, with the
 * step chosen by mode. Mode 0 clears the busy and waiting flags and removes the finished task from
 * the attachment task list. Any other mode saves the local status and passes a mode-3
 * DropboxCallback wrapping this runnable, which carries on once saving completes.
 */
package com.brirolia.mindly.dropbox;

import app.util.Logger;

public final class AttachmentTaskRunnable implements Runnable {
    public final int mode;
    public final DropboxFolderManager manager;
    public final CancelableTask task;

    public AttachmentTaskRunnable(DropboxFolderManager folderManager, CancelableTask task, int n) {
        this.mode = n;
        this.manager = folderManager;
        this.task = task;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                Logger.logInfo("DropboxFolderManager", "--action_performAttachmentTask: User task completed. Now we will save status and then notify user.");
                DropboxFolderManagerState mState = this.manager.state;
                mState.busy = false;
                mState.waiting = false;
                // Removal uses the task's equals, so an absent task leaves the list unchanged.
                mState.attachmentTasks.remove(this.task);
                return;
            }
            default:
                Logger.logInfo("DropboxFolderManager", "--action_performUserTask: User task completed. Now we will save status and then notify user.");
                this.manager.saveLocalStatus(new DropboxCallback(this, 3));
                return;
        }
    }
}
