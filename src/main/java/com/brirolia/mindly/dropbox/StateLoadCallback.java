/*
 * Receives the folder state loaded from disk and merges it into the manager's live state. It
 * clears busy, marks the status as loaded, drops document entries that have no files left, resets
 * the index entry's input, and queues unreferenced local files for deletion. It also collects
 * .mndl files and attachments from the app's files directory into filesToMove and
 * attachmentsToMove. Finally it tells the controller about every remaining document URL, passing
 * target. A null loaded state only logs, so busy and statusLoaded keep their values.
 */
package com.brirolia.mindly.dropbox;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import app.util.BackgroundQueue;
import app.util.Logger;
import app.util.ValueCallback;
import com.brirolia.mindly.highlights.AppGlobals;

public final class StateLoadCallback implements ValueCallback {
    public final DropboxFolderManager manager;
    public final DropboxFolderManager target;

    public StateLoadCallback(DropboxFolderManager manager, DropboxFolderManager target) {
        this.manager = manager;
        this.target = target;
    }

    /**
     * A null deferred callback means the document could not be read, so work stops with busy
     * cleared. Otherwise the read is chained: a mode 5 ModeCallback wraps this object and the
     * deferred callback, and a mode 3 AttachmentResultCallback carries both into a runnable posted
     * on the file queue.
     */
    public final void loadIndexFile(ModeCallback deferredCallback) {
        DropboxFolderManager dropboxFolderManager = this.manager;
        if (deferredCallback == null) {
            Logger.logInfo("DropboxFolderManager", "--action_ensureIndexDocumentAvailability: We could not read the doc - a real issue!");
            dropboxFolderManager.state.busy = false;
            return;
        }
        ModeCallback onRead = new ModeCallback(5, this, deferredCallback);
        dropboxFolderManager.getClass();
        AttachmentResultCallback readCallback = new AttachmentResultCallback(dropboxFolderManager, deferredCallback, onRead, 3);
        Logger.logInfo("IndexDocument", ">>readFromLocalFileIfExists: Will check if mindly.index exists and load contents");
        BackgroundQueue.getFileQueue().post(new androidx.activity.PostedRunnable(readCallback, 17));
    }

    @Override
    public final void onValue(Object obj) {
        DropboxFolderManagerState loadedState = (DropboxFolderManagerState) obj;
        DropboxFolderManager dropboxFolderManager = this.manager;
        if (loadedState != null) {
            DropboxFolderManagerState currentState = dropboxFolderManager.state;
            currentState.busy = false;
            currentState.statusLoaded = true;
            HashMap<String, DocumentInfo> hashMap = loadedState.docInfos;
            HashMap hashMap2 = new HashMap();
            for (Map.Entry<String, DocumentInfo> next : hashMap.entrySet()) {
                DocumentInfo value = next.getValue();
                String str = next.getKey();
                // An entry is forgotten when input and output are null and current is null or
                // EMPTY. For example, {input=null, current=EMPTY, output=null} is dropped, while
                // an entry with any output is kept.
                if (value.input == null
                        && (value.current == null || value.current.equals(FileInfo.EMPTY))
                        && value.output == null) {
                    Logger.logError("DropboxFolderManager", "--filterOutDeletedDocuments: Found that file " + str + " can be forgotten");
                    continue;
                }
                hashMap2.put(str, value);
            }
            // The filtered copy replaces the live map; the loaded map itself is not changed.
            dropboxFolderManager.state.docInfos = hashMap2;
            DropboxFolderManagerState newState = dropboxFolderManager.state;
            DocumentInfo indexInfo = loadedState.indexInfo;
            if (indexInfo != null) {
                // Only current and output are taken from the loaded index entry; input becomes
                // EMPTY.
                newState.indexInfo = new DocumentInfo(FileInfo.EMPTY, indexInfo.current, indexInfo.output);
            }
            File[] listFiles = dropboxFolderManager.localFolder.listFiles();
            // listFiles returns null when the folder is missing or cannot be read, and the scan is
            // then skipped.
            if (listFiles != null) {
                for (File localFile : listFiles) {
                    String name = localFile.getName();
                    // Directories are never queued. A .index file is kept only if the index entry
                    // references it, and a .mndl file only if some document entry does. .status
                    // and .bak files are always kept, and every other file is queued.
                    if (localFile.isFile()) {
                        if (name.endsWith(".index")) {
                            if (DropboxFolderManager.isFileReferenced(name, dropboxFolderManager.state.indexInfo)) continue;
                        } else if (name.endsWith(".mndl")) {
                            boolean referenced = false;
                            Iterator it = dropboxFolderManager.state.docInfos.values().iterator();
                            while (it.hasNext()) {
                                if (DropboxFolderManager.isFileReferenced(name, (DocumentInfo) it.next())) {
                                    referenced = true;
                                    break;
                                }
                            }
                            if (referenced) continue;
                        } else if (name.endsWith(".status")) {
                            continue;
                        } else {
                            if (name.endsWith(".bak")) {
                                continue;
                            }
                        }
                        Logger.logError("DropboxFolderManager", "--shouldFileBeKept: Found that file " + name + " can be DELETED");
                        Logger.logError("DropboxFolderManager", "--action_initializeFolderStatus: Found that file " + name + " can be DELETED");
                        // Files are only collected here; deleting them is left to whatever
                        // processes filesToDelete.
                        dropboxFolderManager.state.filesToDelete.add(localFile);
                    }
                }
            }
            File filesDir = AppGlobals.appContext.getFilesDir();
            // The app's own files directory is listed here, not localFolder.
            dropboxFolderManager.state.filesToMove = DropboxFolderManager.listFilesWithSuffix(filesDir, ".mndl");
            File attachmentsDir = new File(AppGlobals.appContext.getFilesDir(), "attachments");
            // mkdir ensures the directory exists before it is listed. Its result is ignored, since
            // an existing directory is also fine.
            attachmentsDir.mkdir();
            dropboxFolderManager.state.attachmentsToMove = DropboxFolderManager.listFilesWithSuffix(attachmentsDir, (String) null);
            // Only URLs that survived the filter above are announced.
            for (String documentUrl : (Set<String>) dropboxFolderManager.state.docInfos.keySet()) {
                dropboxFolderManager.controller.onDocumentExists(this.target, documentUrl);
            }
            return;
        }
        Logger.logError("DropboxFolderManager", "--action_initializeFolderStatus: loadLocalStatus FAILED - will REMAIN pending forever.");
    }
}
