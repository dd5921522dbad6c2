/*
 * A Runnable whose kind selects one of four background jobs, casting target, extra and owner for
 * that job. Kind 0 runs one long-poll round for a folder, kind 1 finds a local copy of an
 * attachment, kind 2 writes the manager's state to a status file atomically, and any other kind
 * moves a file. Results return to the main thread through DropboxRunnable, CleanupTask or
 * NotifyRunnable, which receive this instance and read its fields. The two constructors order
 * their parameters differently.
 */
package com.brirolia.mindly.dropbox;

import android.util.AtomicFile;
import android.util.Log;

import com.dropbox.core.DbxException;

import java.io.File;
import java.io.FileOutputStream;

import app.crashlytics.DefaultViewStyle;
import util.MindmapUtils;
import app.color.ContentHash;
import app.util.AppController;
import app.util.BackgroundQueue;
import app.util.BooleanCallback;
import app.util.Logger;

public final class DropboxTaskRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object extra;
    public final Object owner;

    /**
     * File jobs use this constructor: the file becomes the target, and the BooleanCallback becomes
     * the owner that NotifyRunnable later calls.
     */
    public DropboxTaskRunnable(File file, Object obj, BooleanCallback booleanCallback, int kind) {
        this.kind = kind;
        this.target = file;
        this.extra = obj;
        this.owner = booleanCallback;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        // success stays true unless a move throws.
        boolean success = true;
        Object obj = null;
        switch (kind) {
            case 0:
                String remoteFolderPath = (String) this.target;
                Logger.logInfo("DropboxClient", ">>longPollRunBlock: remoteFolderPath=" + remoteFolderPath);
                try {
                    // runLongPoll rethrows Dropbox errors without declaring them
                    if (false) {
                        throw (DbxException) null;
                    }
                    // This object is passed as the runnable, so runLongPoll can repost the same
                    // instance for the next round.
                    DropboxClient2.runLongPoll((DropboxClient2) this.owner, (BackgroundQueue) this.extra, this, remoteFolderPath);
                } catch (DbxException e) {
                    Logger.logException("DropboxClient", "--startLongPollForCursor: Failed something. Folder will no longer update!", e);
                    AppController.getInstance().post(new DefaultViewStyle());
                    synchronized (((DropboxClient2) this.owner).cursorsByFolder) {
                        ((DropboxClient2) this.owner).cursorsByFolder.remove(remoteFolderPath);
                    }
                    BackgroundQueue backgroundQueue = (BackgroundQueue) this.extra;
                    backgroundQueue.getClass();
                    Log.i("DispatchQueue", "DispatchQueue loop requested to quit");
                    backgroundQueue.thread.getLooper().quit();
                }
                return;
            case 1:
                ContentHash contentHash = (ContentHash) this.target;
                DropboxFolderManager dropboxFolderManager = (DropboxFolderManager) this.owner;
                String fileName = contentHash.fileName;
                dropboxFolderManager.getClass();
                File uploadFile = new File(new File(dropboxFolderManager.localFolder, "upload"), fileName);
                File attachmentFile = new File(new File(dropboxFolderManager.localFolder, "attachments"), contentHash.fileName);
                // A copy in the upload folder is preferred over one in the attachments folder.
                if (uploadFile.exists()) {
                    obj = uploadFile;
                } else if (attachmentFile.exists()) {
                    obj = attachmentFile;
                }
                if (obj != null) {
                    // A found file goes to the main thread through a DropboxRunnable of kind 7.
                    // With neither file present, CleanupTask kind 0 resets the sync state and
                    // reports null.
                    BackgroundQueue.postToMain(new DropboxRunnable(7, this, obj));
                    return;
                } else {
                    BackgroundQueue.postToMain(new CleanupTask(this, 0));
                    return;
                }
            case 2:
                // AtomicFile writes to a separate new file, and finishWrite commits it. A failure
                // before that leaves the previous status contents in place.
                AtomicFile atomicFile = new AtomicFile((File) this.target);
                Logger.logInfo("DropboxFolderManager", "--saveOrCreateLocalStatus: Now working to save status (in sharedFileDispatchQueue)");
                try {
                    FileOutputStream startWrite = atomicFile.startWrite();
                    // obj holds the open stream, so failWrite runs only when startWrite succeeded.
                    obj = startWrite;
                    ((DropboxFolderManagerState) this.extra).writeTo(startWrite);
                    atomicFile.finishWrite(startWrite);
                    Logger.logInfo("DropboxFolderManager", "--saveOrCreateLocalStatus: About to post on main queue a notification about success=true");
                    // The success report goes through NotifyRunnable kind 1, which calls the owner
                    // callback if there is one.
                    BackgroundQueue.postToMain(new NotifyRunnable(this, true, 1));
                    return;
                } catch (Exception e) {
                    Logger.logException("DropboxFolderManager", "saveOrCreateLocalStatus: Generated exception: " + e.getMessage(), e);
                    if (obj != null) {
                        try {
                            atomicFile.failWrite((FileOutputStream) obj);
                        } catch (Throwable ignored) {
                            // the failed write is reported below anyway
                        }
                    }
                    Logger.logInfo("DropboxFolderManager", "--saveOrCreateLocalStatus: About to post on main queue a notification about success=false");
                    BackgroundQueue.postToMain(new NotifyRunnable(this, false, 1));
                    return;
                } catch (Throwable th) {
                    // For Throwables other than Exception, failure is still reported to the main
                    // thread before the Throwable is rethrown.
                    Logger.logInfo("DropboxFolderManager", "--saveOrCreateLocalStatus: About to post on main queue a notification about success=false");
                    BackgroundQueue.postToMain(new NotifyRunnable(this, false, 1));
                    throw th;
                }
            default:
                File sourceFile = (File) this.target;
                File destinationFile = (File) this.extra;
                Logger.logInfo("DropboxFolderManager", "--moveFileAsync: run: now working to move " + sourceFile + " into " + destinationFile);
                try {
                    // A move failure is logged and reported as success=false instead of being
                    // thrown.
                    MindmapUtils.moveFile((File) this.target, (File) this.extra);
                } catch (Exception e) {
                    Logger.logException("DropboxFolderManager", "--moveFileAsync: FAILED to move " + sourceFile, e);
                    success = false;
                }
                // With no callback the result of the move is not reported.
                if (((BooleanCallback) this.owner) != null) {
                    BackgroundQueue.postToMain(new NotifyRunnable(this, success, 2));
                    return;
                }
                return;
        }
    }

    /**
     * This constructor takes the owner first; for example, long polling uses (client, folderPath,
     * queue, 0).
     */
    public DropboxTaskRunnable(Object owner, Object target, Object extra, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.target = target;
        this.extra = extra;
    }
}
