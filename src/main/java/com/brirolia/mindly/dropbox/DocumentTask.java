/*
 * Performs one DropboxFolderManager operation chosen by kind, as a CancelableTask. Kind 0
 * downloads an attachment by content hash, kind 1 marks a document as deleted in the manager's
 * state, kind 2 reads a document's local file, and any other kind saves the index document to a
 * local file. Branches that finish synchronously call their callback and then cancel(). Branches
 * that start asynchronous work return without cancelling and pass this task into the callback
 * object they create. The arg and callback2 fields are cast differently for each kind, so the
 * constructor arguments must match the kind.
 */
package com.brirolia.mindly.dropbox;

import java.io.File;
import java.util.HashMap;

import app.document.IndexDocument;
import app.color.ContentHash;
import app.util.BooleanCallback;
import app.util.FileCallback;
import app.util.Logger;
import app.util.ParseCallback;

public final class DocumentTask extends CancelableTask {
    public final DropboxFolderManager manager;
    public final Object arg;
    public final Object callback2;
    public final int kind;

    public DocumentTask(DropboxFolderManager manager, Object arg, Object callback2, int kind) {
        this.kind = kind;
        this.manager = manager;
        this.arg = arg;
        this.callback2 = callback2;
    }

    @Override
    public final void run() {
        FileInfo fileInfo;
        int kind = this.kind;
        DropboxFolderManager dropboxFolderManager = this.manager;
        Object callback = this.callback2;
        Object argument = this.arg;
        switch (kind) {
            case 0:
                ContentHash contentHash = (ContentHash) argument;
                FileCallback fileCallback = (FileCallback) callback;
                Logger.logInfo("DropboxFolderManager", "--downloadAttachment: now looking for att=" + contentHash);
                // When attachments are disabled, nothing is downloaded: the caller gets null and
                // the task is cancelled at once.
                if (!dropboxFolderManager.state.attachmentsEnabled) {
                    fileCallback.onFile(null);
                    cancel();
                    return;
                }
                // The local target is localFolder/attachments/fileName, matching the remote path
                // built on the next line. For example, fileName "a1.png" gives the remote path
                // "/attachments/a1.png".
                File file = new File(new File(dropboxFolderManager.localFolder, "attachments"), contentHash.fileName);
                String remotePath = kotlin.reflect.jvm.internal.impl.serialization.deserialization.StringHelpers.concat("/attachments/", contentHash.fileName);
                Logger.logInfo("DropboxFolderManager", ">>downloadAttachment: Will try get Attachment " + contentHash + " to download into " + file);
                // The result comes back through an AttachmentResultCallback of mode 2, which
                // receives this task twice, so cancel is not called here.
                dropboxFolderManager.documentManager.downloadFile(remotePath, file, new AttachmentResultCallback(this, file, this, 2));
                return;
            case 1:
                BooleanCallback booleanCallback = (BooleanCallback) callback;
                String documentUrl = (String) argument;
                DocumentInfo documentInfo = (DocumentInfo) dropboxFolderManager.state.docInfos.get(documentUrl);
                if (documentInfo != null) {
                    FileInfo currentInfo = documentInfo.current;
                    FileInfo outputInfo = documentInfo.output;
                    // Output is preferred over current. Its rev is kept in the new output, so
                    // current rev "r5" with no output yields FileInfo.EMPTY.withRev("r5"). With
                    // neither present, plain EMPTY is used.
                    FileInfo latestInfo = outputInfo == null ? currentInfo : outputInfo;
                    if (latestInfo != null) {
                        fileInfo = FileInfo.EMPTY.withRev(latestInfo.rev);
                    } else {
                        fileInfo = FileInfo.EMPTY;
                    }
                    HashMap hashMap = dropboxFolderManager.state.docInfos;
                    // The entry is replaced, not removed, so the URL stays in docInfos while input
                    // and current are kept unchanged.
                    hashMap.put(documentUrl, new DocumentInfo(documentInfo.input, currentInfo, fileInfo));
                } else {
                    Logger.logError("DropboxFolderManager", "--deleteDocument: ERROR: Document unknown. Well, we report success.");
                }
                // An unknown document still reports success, and a null callback is allowed.
                if (booleanCallback != null) {
                    booleanCallback.onResult(true);
                }
                cancel();
                return;
            case 2:
                ParseCallback parseCallback = (ParseCallback) callback;
                String fileUrl = (String) argument;
                Logger.logInfo("DropboxFolderManager", "--fetchDocument: NOW running to fetch doc with fileURL=" + fileUrl);
                DocumentInfo fetchedInfo = (DocumentInfo) dropboxFolderManager.state.docInfos.get(fileUrl);
                if (fetchedInfo == null) {
                    Logger.logInfo("DropboxFolderManager", "--fetchDocument: We know nothing about fileURL =" + fileUrl);
                    if (parseCallback != null) {
                        parseCallback.onParsed(null);
                    }
                    cancel();
                    return;
                }
                Logger.logInfo("DropboxFolderManager", "--fetchDocument: We know about the fileURL=" + fileUrl + " info=" + fetchedInfo);
                // This uses the same preference as deletion, output first and current as the
                // fallback. FileInfo.isValid decides whether a usable local file exists.
                FileInfo localInfo = fetchedInfo.output;
                if (localInfo == null) {
                    localInfo = fetchedInfo.current;
                }
                if (!FileInfo.isValid(localInfo)) {
                    Logger.logInfo("DropboxFolderManager", "--fetchDocument: No local document in proper state. Will report fetch failure for fileURL=" + fileUrl);
                    if (parseCallback != null) {
                        parseCallback.onParsed(null);
                    }
                    cancel();
                    return;
                }
                Logger.logInfo("DropboxFolderManager", "--fetchDocument: We have a local file = " + localInfo + " that we will use for fileURL=" + fileUrl);
                // The file name is added to pendingTasks before the asynchronous read starts. The
                // mode 11 ModeCallback receives this task and localInfo.
                dropboxFolderManager.state.pendingTasks.add(localInfo.name);
                DropboxFolderManager.readFromLocalFile2(fileUrl, dropboxFolderManager.localFile(localInfo.name), new ModeCallback(11, this, localInfo));
                return;
            default:
                String localFileName = (String) argument;
                Logger.logInfo("DropboxFolderManager", "--saveProxyList: NOW running to update mindly.index, saving to local file=" + localFileName);
                ((IndexDocument) callback).saveToFile(dropboxFolderManager.localFile(localFileName), new ModeCallback((Object) this, this, 12));
                return;
        }
    }
}
