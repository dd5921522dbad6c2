/*
 * Delivers a stored success flag to a completion callback when run, and is meant to be posted to
 * the main queue after background work. Modes 0 and 1 call the completion of a SaveDocumentTask,
 * and mode 1 logs first. Mode 2 calls the BooleanCallback stored in an ExportTask's label field,
 * and any other mode does nothing.
 */
package app.document;

import android.text.TextUtils;

import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import app.menu.ExportTask;
import app.util.BooleanCallback;
import app.util.Logger;

public final class CompletionTask implements Runnable {
    public final int mode;
    public final Object target;
    public final boolean success;

    public CompletionTask(Object target, boolean success, int mode) {
        this.mode = mode;
        this.target = target;
        this.success = success;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                ((SaveDocumentTask) this.target).completion.onResult(this.success);
                return;
            case 1:
                Logger.logInfo("IdeaDocument", "--saveOrCreateLocally: Now running completion block in main queue");
                ((SaveDocumentTask) this.target).completion.onResult(this.success);
                return;
            case 2:
                Logger.logInfo("LocalStorageState", "Running completion block in main queue");
                ((BooleanCallback) ((ExportTask) this.target).label).onResult(this.success);
                return;
        }
    }
}
