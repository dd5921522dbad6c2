/*
 * Writes an IdeaDocument to a file on a background thread and posts the result to the main queue
 * as a CompletionTask. Mode 0 writes through AtomicFile and reports only when a completion
 * callback was given. Other modes write straight to a FileOutputStream and report through
 * CompletionTask mode 1, which logs before calling completion. In both paths, success is true only
 * when writing and the finishing step return without throwing.
 */
package app.document;

import android.util.AtomicFile;

import java.io.File;
import java.io.FileOutputStream;

import app.util.BackgroundQueue;
import app.util.BooleanCallback;
import app.util.Logger;

public final class SaveDocumentTask implements Runnable {
    public final int mode;
    public final File file;
    public final IdeaDocument idea;
    public final BooleanCallback completion;

    public SaveDocumentTask(File file, IdeaDocument ideaDocument, BooleanCallback booleanCallback, int mode) {
        this.mode = mode;
        this.file = file;
        this.idea = ideaDocument;
        this.completion = booleanCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        CompletionTask completionTask;
        switch (this.mode) {
            case 0:
                IdeaDocument ideaDocument = this.idea;
                BooleanCallback booleanCallback = this.completion;
                FileOutputStream fileOutputStream = null;
                Logger.logInfo("IdeaDocument", "--saveOrCreateLocally: Now working to save document");
                // AtomicFile keeps the previous contents recoverable until finishWrite commits,
                // and failWrite discards the partial write.
                AtomicFile atomicFile = new AtomicFile(this.file);
                try {
                    try {
                        fileOutputStream = atomicFile.startWrite();
                        ideaDocument.writeTo(fileOutputStream);
                        atomicFile.finishWrite(fileOutputStream);
                    } catch (Exception e) {
                        Logger.logException("IdeaDocument", "saveOrCreateLocally: Generated exception: " + e.getMessage(), e);
                        // A null stream means startWrite itself threw, so there is no partial
                        // write to discard.
                        if (fileOutputStream != null) {
                            try {
                                atomicFile.failWrite(fileOutputStream);
                            } catch (Throwable unused) {
                            }
                        }
                        // With a null completion the save is silent and nothing is posted.
                        if (booleanCallback != null) {
                            Logger.logInfo("IdeaDocument", "--saveOrCreateLocally: About to post on main queue a notification about success=false");
                            completionTask = new CompletionTask(this, false, 0);
                            BackgroundQueue.postToMain(completionTask);
                        }
                        return;
                    }
                    if (booleanCallback != null) {
                        Logger.logInfo("IdeaDocument", "--saveOrCreateLocally: About to post on main queue a notification about success=true");
                        completionTask = new CompletionTask(this, true, 0);
                        BackgroundQueue.postToMain(completionTask);
                        return;
                    }
                    return;
                } catch (Throwable th) {
                    if (booleanCallback != null) {
                        Logger.logInfo("IdeaDocument", "--saveOrCreateLocally: About to post on main queue a notification about success=false");
                        BackgroundQueue.postToMain(new CompletionTask(this, false, 0));
                    }
                    throw th;
                }
            // This branch always posts CompletionTask mode 1, which calls completion without a
            // null check, so completion must be set here.
            default:
                IdeaDocument ideaDocument2 = this.idea;
                Logger.logInfo("IdeaDocument", "--saveOrCreateLocally: Now working to save document");
                FileOutputStream fileOutputStream2 = null;
                try {
                    // The file is opened in place with no backup copy, unlike mode 0.
                    fileOutputStream2 = new FileOutputStream(this.file);
                    ideaDocument2.writeTo(fileOutputStream2);
                    // Closing is part of the success path, so an exception from close is reported
                    // as failure.
                    fileOutputStream2.close();
                } catch (Throwable th2) {
                    // If logging succeeds, the stream is closed and false is posted; if logging
                    // itself throws, the nested catch closes and posts false, then rethrows.
                    try {
                        Logger.logException("IdeaDocument", "open: Generated exception: " + th2.getMessage(), th2);
                    } catch (Throwable th3) {
                        if (fileOutputStream2 != null) {
                            try {
                                fileOutputStream2.close();
                            } catch (Throwable unused4) {
                            }
                        }
                        Logger.logInfo("IdeaDocument", "--saveOrCreateLocally: About to post on main queue a notification about success");
                        BackgroundQueue.postToMain(new CompletionTask(this, false, 1));
                        throw th3;
                    }
                    if (fileOutputStream2 != null) {
                        try {
                            fileOutputStream2.close();
                        } catch (Throwable unused3) {
                        }
                    }
                    Logger.logInfo("IdeaDocument", "--saveOrCreateLocally: About to post on main queue a notification about success");
                    completionTask = new CompletionTask(this, false, 1);
                    BackgroundQueue.postToMain(completionTask);
                    return;
                }
                // Success is posted only after writeTo and close have both returned.
                Logger.logInfo("IdeaDocument", "--saveOrCreateLocally: About to post on main queue a notification about success");
                completionTask = new CompletionTask(this, true, 1);
                BackgroundQueue.postToMain(completionTask);
                return;
        }
    }
}
