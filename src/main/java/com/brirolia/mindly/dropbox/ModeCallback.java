package com.brirolia.mindly.dropbox;

import app.document.DocumentActionCallback;
import app.document.IdeaDocument;
import app.document.IndexDocument;
import app.util.BooleanCallback;
import app.util.CompletionCallback;
import app.util.Logger;
import app.util.ParseCallback;
import app.util.ValueCallback;

import java.io.File;

/**
 * The follow-up steps of a DropboxFolderManager, chosen by mode; callback and document hold what
 * each mode needs. 0 ends a queued task, 1 hands a listing to its handler, 3 forwards a status save,
 * 4 and 5 finish the merged index, 6 and 7 take the index download and upload, 8 a remote delete,
 * 9 and 10 a saved document, 11 a fetched one, 12 a saved index; 13 only carries a loaded index
 * and its file.
 */
public final class ModeCallback implements ValueCallback, BooleanCallback, ParseCallback, CompletionCallback {
    public final int mode;
    public final Object callback;
    public final Object document;
    public final File file;

    public ModeCallback(int mode, Object callback, Object document) {
        this.mode = mode;
        this.callback = callback;
        this.document = document;
        this.file = null;
    }

    public ModeCallback(Object callback, Object document, int mode) {
        this(mode, callback, document);
    }

    public ModeCallback(File file, IndexDocument document, int mode) {
        this.mode = mode;
        this.callback = null;
        this.document = document;
        this.file = file;
    }

    /** The rev a new local version is based on: the output's if there is one, else current's. */
    private static String baseRev(DocumentInfo info) {
        FileInfo base = info.output != null ? info.output : info.current;
        return base == null ? null : base.rev;
    }

    @Override
    public final void onValue(Object value) {
        switch (this.mode) {
            case 0:
                // The task called cancel(): its completion handler runs.
                ((Runnable) this.document).run();
                return;
            case 1:
                ((ValueCallback) this.document).onValue(((ListFolderResult) value).result);
                return;
            case 6: {
                DropboxFolderManager manager = (DropboxFolderManager) this.callback;
                DownloadResponse response = (DownloadResponse) value;
                manager.state.waiting = false;
                // A missing remote index clears the mark; a failure keeps it for a later pass.
                if (response.result == 1) {
                    String name = ((File) this.document).getName();
                    manager.state.indexInfo = manager.state.indexInfo.withInput(new FileInfo(name, response.rev));
                } else if (response.result == 2) {
                    manager.state.indexInfo = manager.state.indexInfo.withInput(null);
                }
                manager.saveLocalStatus(null);
                return;
            }
            case 7: {
                DropboxFolderManager manager = (DropboxFolderManager) this.callback;
                manager.state.waiting = false;
                manager.state.indexInfo = DropboxFolderManager.applyFileResult((FileInfo) this.document, (UploadResponse) value, manager.state.indexInfo);
                manager.saveLocalStatus(null);
                return;
            }
            case 8: {
                DropboxFolderManager manager = (DropboxFolderManager) this.callback;
                String fileUrl = (String) this.document;
                int result = ((DeleteResponse) value).result;
                manager.state.waiting = false;
                DocumentInfo info = (DocumentInfo) manager.state.docInfos.get(fileUrl);
                if (info != null && result == 1) {
                    // Deleted there too: the entry is forgotten at the next start.
                    manager.state.docInfos.put(fileUrl, new DocumentInfo(null, FileInfo.EMPTY, null));
                } else if (info != null && result == 3) {
                    // Changed there since: the remote version comes back down.
                    manager.state.docInfos.put(fileUrl, info.withOutput(null).withInput(FileInfo.EMPTY));
                }
                manager.saveLocalStatus(null);
                return;
            }
            default:
                Logger.logError("DropboxFolderManager", "ModeCallback " + this.mode + " got a value it does not take: " + value);
                return;
        }
    }

    @Override
    public final void onResult(boolean success) {
        switch (this.mode) {
            case 3:
                if (this.document != null) {
                    ((BooleanCallback) this.document).onResult(success);
                }
                return;
            case 4: {
                AttachmentResultCallback merge = (AttachmentResultCallback) this.callback;
                DropboxFolderManager manager = (DropboxFolderManager) merge.task;
                DropboxCallback next = new DropboxCallback(this, 1);
                if (!success) {
                    next.onResult(false);
                    return;
                }
                // The merged index is a local change, to be uploaded.
                String name = ((ModeCallback) merge.extra).file.getName();
                DocumentInfo indexInfo = manager.state.indexInfo;
                manager.state.indexInfo = indexInfo.withOutput(new FileInfo(name, baseRev(indexInfo)));
                manager.saveLocalStatus(next);
                return;
            }
            case 9:
            case 10: {
                DocumentUpdateTask task = (DocumentUpdateTask) this.callback;
                DropboxFolderManager manager = task.manager;
                if (success) {
                    String fileUrl = task.document.fileUrl;
                    DocumentInfo info = (DocumentInfo) manager.state.docInfos.get(fileUrl);
                    if (info == null) {
                        info = new DocumentInfo(null, null, null);
                    }
                    manager.state.docInfos.put(fileUrl, info.withOutput(new FileInfo(task.path, baseRev(info))));
                }
                if (this.mode == 9) {
                    if (task.extra != null) {
                        ((DocumentActionCallback) task.extra).onResult(success);
                    }
                } else if (task.extra != null) {
                    ((ParseCallback) task.extra).onParsed(success ? task.document : null);
                }
                task.cancel();
                return;
            }
            case 12: {
                DocumentTask task = (DocumentTask) this.callback;
                DropboxFolderManagerState state = task.manager.state;
                if (success) {
                    state.indexInfo = state.indexInfo.withOutput(new FileInfo((String) task.arg, baseRev(state.indexInfo)));
                }
                task.cancel();
                return;
            }
            default:
                Logger.logError("DropboxFolderManager", "ModeCallback " + this.mode + " got a result it does not take: " + success);
                return;
        }
    }

    @Override
    public final void onParsed(IdeaDocument ideaDocument) {
        // Mode 11: the fetched document's file may be deleted again.
        DocumentTask task = (DocumentTask) this.callback;
        task.manager.state.pendingTasks.remove(((FileInfo) this.document).name);
        if (task.callback2 != null) {
            ((ParseCallback) task.callback2).onParsed(ideaDocument);
        }
        task.cancel();
    }

    @Override
    public final void onComplete(IndexDocument indexDocument) {
        // Mode 5: the index is in; without the merged one the loaded one is used.
        StateLoadCallback load = (StateLoadCallback) this.callback;
        DropboxFolderManager manager = load.manager;
        IndexDocument index = indexDocument != null ? indexDocument : (IndexDocument) ((ModeCallback) this.document).document;
        manager.state.busy = false;
        manager.state.proxiesLoaded = true;
        manager.controller.onIndexDocumentFound(load.target, index);
        DropboxFolderManager.ensureNewLocalDocumentsToBeLoadedAsProxies(manager, index);
    }
}
