package com.brirolia.mindly.highlights;

import com.brirolia.mindly.dropbox.DropboxClient2;
import com.brirolia.mindly.dropbox.DropboxRunnable;
import com.brirolia.mindly.dropbox.UploadResponse;
import app.util.BackgroundQueue;
import app.util.BooleanCallback;
import app.util.Logger;
import com.dropbox.core.v2.files.UploadBuilder;
import com.dropbox.core.v2.files.UploadError;
import com.dropbox.core.v2.files.UploadErrorException;
import com.dropbox.core.v2.files.UploadUploader;
import com.dropbox.core.v2.files.WriteConflictError;
import com.dropbox.core.v2.files.WriteError;
import com.dropbox.core.v2.files.WriteMode;
import util.MindmapUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

/**
 * Runs one idea edit or a file upload, chosen by actionType. The fields are Object because their
 * meaning depends on it: for 0 to 5, owner is a SolarSystemViewFragment, idea an Idea and position
 * an IdeaPosition. For any other value, owner is a DropboxClient2, idea the revision String or
 * null, and position the File to upload.
 */
public final class IdeaTask
implements Runnable {
    public final int actionType;
    public final Object owner;
    public final String mindmapId;
    public final Object idea;
    public final Object position;
    public final Object callback;

    public IdeaTask(Object owner, String mindmapId, Object idea, Object position, BooleanCallback callback, int actionType) {
        this.actionType = actionType;
        this.owner = owner;
        this.mindmapId = mindmapId;
        this.idea = idea;
        this.position = position;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (this.actionType) {
            default: {
                // 1: uploaded, 3: file conflict, 4: failed
                int result = 4;
                InputStream inputStream = null;
                OutputStream outputStream = null;
                String fileId = null;
                try {
                    UploadBuilder uploadBuilder = ((DropboxClient2) this.owner).getClient().uploadBuilder(this.mindmapId);
                    uploadBuilder.withClientModified(new Date());
                    uploadBuilder.withAutorename(new Boolean(false));
                    String revision = (String) this.idea;
                    // With a revision, the write mode is built from it; without one, a fixed
                    // default mode is used.
                    if (revision != null) {
                        WriteMode writeMode = WriteMode.update(revision);
                        uploadBuilder.withMode(writeMode);
                    } else {
                        uploadBuilder.withMode(WriteMode.ADD);
                    }
                    UploadUploader uploader = uploadBuilder.start();
                    inputStream = new FileInputStream((File) this.position);
                    outputStream = uploader.getOutputStream();
                    MindmapUtils.copyStream(inputStream, outputStream);
                    // Closed before finish() reads the response, then nulled so the finally block does
                    // not close it again.
                    outputStream.close();
                    outputStream = null;
                    fileId = uploader.finish().getRev();
                    result = 1;
                    DropboxClient2.postSyncEvent((DropboxClient2) this.owner);
                } catch (UploadErrorException uploadException) {
                    Logger.logException("DropboxClient", "--uploadFileToDropbox: Upload failed with dbxFiles.UploadException", uploadException);
                    UploadError uploadError = uploadException.errorValue;
                    if (uploadError != null && uploadError.tag() == UploadError.Tag.PATH && uploadError.getPathValue().getReason() != null) {
                        WriteError.Tag writeErrorTag = uploadException.errorValue.getPathValue().getReason().tag();
                        if (writeErrorTag == WriteError.Tag.CONFLICT) {
                            WriteError writeError = uploadException.errorValue.getPathValue().getReason();
                            if (writeError.tag() != WriteError.Tag.CONFLICT) {
                                throw new IllegalStateException("Invalid tag: required Tag.CONFLICT, but was Tag." + writeError.tag().name());
                            }
                            if (WriteConflictError.FILE.equals(writeError.getConflictValue())) {
                                result = 3;
                            }
                        }
                    }
                } catch (Exception exception) {
                    // Any other failure is reported to the owner and keeps result at 4.
                    DropboxClient2.postErrorEvent((DropboxClient2) this.owner, exception);
                    Logger.logException("DropboxClient", "--uploadFileToDropbox: Upload failed", exception);
                } finally {
                    // Close errors are swallowed so they cannot replace the result already set.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        }
                        catch (Exception ignored) {}
                    }
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        }
                        catch (Exception ignored) {}
                    }
                }
                // The response goes to the main thread along with this task, and fileId stays null
                // unless the upload completed.
                if (this.callback != null) {
                    UploadResponse uploadResponse = new UploadResponse(result, fileId);
                    BackgroundQueue.postToMain(new DropboxRunnable(3, this, uploadResponse));
                }
                return;
            }
        }
    }
}
