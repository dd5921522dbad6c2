/*
 * Cancelable task that writes an idea document to the manager's local file for the given path. The
 * two modes differ only in the log line and in the follow-up mode of the ModeCallback (9 or 10).
 * This task is passed as both ModeCallback arguments, so the completion handler gets the task
 * back.
 */
package com.brirolia.mindly.dropbox;

import app.document.IdeaDocument;
import app.util.Logger;

public final class DocumentUpdateTask extends CancelableTask {
    public final int mode;
    public final DropboxFolderManager manager;
    public final IdeaDocument document;
    public final String path;
    public final Object extra;

    public DocumentUpdateTask(DropboxFolderManager folderManager, IdeaDocument document, String string, Object object, int n) {
        this.mode = n;
        this.manager = folderManager;
        this.document = document;
        this.path = string;
        this.extra = object;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                Logger.logInfo("DropboxFolderManager", "--updateDocument: NOW running to update doc with fileURL=" + this.document.fileUrl);
                this.document.saveToFile(this.manager.localFile(this.path), new ModeCallback(this, this, 9));
                return;
            default:
                this.document.saveToFile(this.manager.localFile(this.path), new ModeCallback(this, this, 10));
                return;
        }
    }
}
