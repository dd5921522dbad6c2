/*
 * Multi-purpose callback whose behavior is picked by an integer mode fixed at construction, with
 * the three Object fields holding different things in each mode and cast back on use. Upload
 * results clear the manager's waiting flag and then either advance attachment sync or record a
 * file result in the docInfos map. Mode 2 turns a download response into a main-thread
 * DropboxRunnable, and mode 3 merges a freshly read index document with a local one and saves it.
 * Boolean and file results register a newly managed document or queue a retry task. Each mode has
 * to be paired with the matching callback interface, because the casts fail with a
 * ClassCastException otherwise.
 */
package com.brirolia.mindly.dropbox;

import app.color.ContentHash;
import app.document.IndexDocument;
import app.ideas2.IndexSection;
import app.util.BackgroundQueue;
import app.util.BooleanCallback;
import app.util.CompletionCallback;
import app.util.FileCallback;
import app.util.Logger;
import app.util.ValueCallback;

import java.io.File;
import java.util.ArrayList;

public final class AttachmentResultCallback implements ValueCallback, FileCallback, CompletionCallback, BooleanCallback {
    /**
     * Selects the branch in every callback method, and so also what first, task and extra hold.
     */
    public final int mode;
    public final Object first;
    public final Runnable task;
    public final Object extra;

    /**
     * Fixes mode 6, which no switch names, so every switch takes its default branch: onComplete
     * reads first as the manager whose state it updates, task as the manager handed to
     * onIndexDocumentFound, and extra as the DocumentInfo used on failure.
     */
    public AttachmentResultCallback(DropboxFolderManager dropboxFolderManager, DropboxFolderManager folderManager, DocumentInfo docInfo) {
        this.mode = 6;
        this.first = dropboxFolderManager;
        this.task = folderManager;
        this.extra = docInfo;
    }

    /**
     * The argument order differs from the field order: runnable goes to task, object to extra and
     * object2 to first.
     */
    public AttachmentResultCallback(Runnable runnable, Object object, Object object2, int n) {
        this.mode = n;
        this.task = runnable;
        this.extra = object;
        this.first = object2;
    }

    public final void onUploadResult(UploadResponse response) {
        switch (this.mode) {
            case 0: {
                // In mode 0, task is the manager, extra the local attachment file and first the
                // preview file.
                DropboxFolderManagerState mState = ((DropboxFolderManager) this.task).state;
                // Cleared before the result is checked, so waiting is reset on success and on
                // failure alike.
                mState.waiting = false;
                // Only result 1 counts as success here; any other value marks attachment sync as
                // failed.
                if (response.result == 1) {
                    mState.attachmentSync = AttachmentSyncState.CheckUploadNeed;
                    File localAttachFile = (File) this.extra;
                    File previewFile = (File) this.first;
                    DropboxCallback callback = new DropboxCallback(this, 2);
                    // The follow-up runs on the file queue and reports back through a mode-2
                    // DropboxCallback that wraps this object.
                    BackgroundQueue.getFileQueue().post(new DropboxTaskRunnable(localAttachFile, previewFile, callback, 3));
                } else {
                    mState.attachmentSync = AttachmentSyncState.SyncFailed;
                }
                return;
            }
            default: {
                DropboxFolderManager manager = (DropboxFolderManager) this.task;
                manager.state.waiting = false;
                // In this branch extra is the document file name and first the FileInfo that was
                // uploaded.
                String docFileName = (String) this.extra;
                DocumentInfo docInfo = (DocumentInfo) manager.state.docInfos.get(docFileName);
                // If the name has no entry any more, the response is dropped and the local status
                // is not saved.
                if (docInfo != null) {
                    manager.state.docInfos.put(docFileName, DropboxFolderManager.applyFileResult((FileInfo) this.first, response, docInfo));
                    manager.saveLocalStatus(null);
                }
                return;
            }
        }
    }

    @Override
    public final void onValue(Object obj) {
        switch (this.mode) {
            case 0:
                onUploadResult((UploadResponse) obj);
                return;
            case 2: {
                DownloadResponse response = (DownloadResponse) obj;
                Logger.logInfo("DropboxFolderManager", "downloadAttachment: downloadFileFromDropbox rsp=" + response);
                // The local file is passed on only when result is 1, otherwise the DropboxRunnable
                // receives null.
                File file = response.result == 1 ? (File) this.extra : null;
                BackgroundQueue.postToMain(new DropboxRunnable(6, this, file));
                return;
            }
            default:
                onUploadResult((UploadResponse) obj);
                return;
        }
    }

    @Override
    public final void onComplete(IndexDocument indexDocument) {
        switch (this.mode) {
            case 3: {
                Logger.logInfo("DropboxFolderManager", "--action_ensureIndexDocumentAvailability: After reading index document (with localDoc = " + indexDocument + ")");
                ModeCallback storeTask = (ModeCallback) this.extra;
                IndexDocument localDoc = (IndexDocument) storeTask.document;
                // Starts from a copy of the sections read from the file; a local section whose
                // identifier also appears there is passed to remove, which matches by
                // IndexSection's equals.
                ArrayList mergedSections = (ArrayList) indexDocument.sections.clone();
                for (IndexSection section : indexDocument.sections) {
                    for (IndexSection section2 : localDoc.sections) {
                        if (section.identifier.equals(section2.identifier)) {
                            mergedSections.remove(section2);
                        }
                    }
                }
                // Local sections go to the front, ahead of the remaining sections read from the
                // file.
                mergedSections.addAll(0, localDoc.sections);
                // The merged document keeps the local document's proxies, not those of the file.
                IndexDocument mergedDocument = IndexDocument.snapshot(localDoc.proxies, mergedSections);
                // Saving completion is handled by a mode-4 ModeCallback that holds this object and
                // the merged document.
                mergedDocument.saveToFile(storeTask.file, new ModeCallback(4, this, mergedDocument));
                return;
            }
            default: {
                DropboxFolderManager manager = (DropboxFolderManager) this.first;
                DropboxFolderManagerState mState = manager.state;
                // Busy is cleared whether or not the index document loaded.
                mState.busy = false;
                if (indexDocument != null) {
                    Logger.logInfo("DropboxFolderManager", "--action_resolveIndexFileState: Loaded index document and now calling delegate to observe it");
                    manager.controller.onIndexDocumentFound((DropboxFolderManager) this.task, indexDocument);
                    DropboxFolderManager.ensureNewLocalDocumentsToBeLoadedAsProxies(manager, indexDocument);
                } else {
                    // The input side is cleared on the DocumentInfo captured at construction, not
                    // on the current state's indexInfo.
                    mState.indexInfo = ((DocumentInfo) this.extra).withInput(null);
                    Logger.logInfo("DropboxFolderManager", "--action_resolveIndexFileConflict: ERROR: We could not load IndexDocument so we ignore it");
                }
                // Runs in both branches, so the status is saved even after a failed load.
                manager.saveLocalStatus(null);
                return;
            }
        }
    }

    @Override
    public final void onResult(boolean success) {
        // Here task is the manager, extra the document file name and first the path stored in the
        // new FileInfo.
        DropboxFolderManager manager = (DropboxFolderManager) this.task;
        manager.state.busy = false;
        // On failure only busy is cleared and no docInfos entry is created.
        if (success) {
            String docFileName = (String) this.extra;
            Logger.logInfo("DropboxFolderManager", "--action_moveFilesIntoManagedFolded: Added new file as managed file. Will load and notify related proxy for " + docFileName);
            // The new FileInfo has a null revision.
            FileInfo fileInfo2 = new FileInfo((String) this.first, null);
            manager.state.docInfos.put(docFileName, new DocumentInfo(null, null, fileInfo2));
            manager.loadDocumentAndNotifyProxy(docFileName, fileInfo2);
            manager.saveLocalStatus(null);
        }
    }

    @Override
    public final void onFile(File resultFile) {
        // A found file is forwarded to the callback in extra, if there is one.
        if (resultFile != null) {
            if ((FileCallback) this.extra != null) {
                ((FileCallback) this.extra).onFile(resultFile);
            }
            return;
        }
        // Download failed: queue a task to fetch the attachment later
        DropboxFolderManager manager = (DropboxFolderManager) this.task;
        ContentHash hash = (ContentHash) this.first;
        FileCallback callback = (FileCallback) this.extra;
        // The queued task receives the same hash and callback, so the original requester stays
        // attached to the retry.
        manager.state.attachmentTasks.add(new DocumentTask(manager, hash, callback, 0));
    }
}
