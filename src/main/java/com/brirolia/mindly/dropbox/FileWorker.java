/*
 * Background job with two modes whose untyped fields mean different things per mode. Mode 0
 * downloads: target is a DropboxClient2, key the remote path and destination the local File. The
 * body is streamed to disk, and a DownloadResponse with status and server rev is posted to the
 * main queue. Any other mode stores an attachment: target is a DropboxFolderManager, key a
 * ContentHash and destination an InputStream. That stream is written into the upload subfolder of
 * localFolder, and a NotifyRunnable carrying the success flag is posted.
 */
package com.brirolia.mindly.dropbox;

import com.dropbox.core.DbxDownloader;
import com.dropbox.core.v2.files.DownloadError;
import com.dropbox.core.v2.files.DownloadErrorException;
import com.dropbox.core.v2.files.LookupError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import app.color.ContentHash;
import app.util.BackgroundQueue;
import app.util.Logger;
import util.MindmapUtils;

public final class FileWorker implements Runnable {

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                InputStream inputStream = null;
                // Status is 4 until the copy finishes and the rev is read, then 1; it becomes 2
                // when the server reports the path NOT_FOUND, and all other errors keep 4.
                int status = 4;
                String serverRev = null;
                FileOutputStream fileOut = null;

                try {
                    // Download
                    DbxDownloader result = ((DropboxClient2) target).getClient().downloadBuilder((String) key).start();
                    inputStream = result.getInputStream();

                    // Copy to file
                    fileOut = new FileOutputStream((File) destination);
                    // Writes at most 16384 bytes per read until read returns -1; e.g. a
                    // 40,000-byte body needs at least three reads, such as 16384 + 16384 + 7232.
                    byte[] buf = new byte[16384];
                    int nRead;
                    while ((nRead = inputStream.read(buf)) != -1) {
                        fileOut.write(buf, 0, nRead);
                    }
                    // Closed here so the data is flushed before status becomes 1; the close in
                    // finally matters only when an exception skipped this line.
                    fileOut.close();
                    // The downloader's result is cast to the SDK FileMetadata to read the revision
                    // stored on the server.
                    com.dropbox.core.v2.files.FileMetadata metadata = (com.dropbox.core.v2.files.FileMetadata) result.getResult();
                    serverRev = metadata.getRev();
                    status = 1;
                    DropboxClient2.postSyncEvent((DropboxClient2)target);
                } catch (DownloadErrorException e) {
                    // Download errors are logged but not posted as error events; only a PATH
                    // lookup NOT_FOUND changes status, to 2.
                    Logger.logException("DropboxClient", "--downloadFile: Download failed with " + "dbxFiles.DownloadException", e);
                    DownloadError error = e.errorValue;
                    if (error != null) {

                        if (error.tag() == DownloadError.Tag.PATH) {
                            if (error.tag() != DownloadError.Tag.PATH) {
                                throw new IllegalStateException("Invalid tag: required Tag.PATH, but was Tag." + error.tag().name());
                            }
                            LookupError error2 = error.getPathValue();
                            if (LookupError.NOT_FOUND.equals(error2)) {
                                status = 2;
                            }
                        }
                    }
                } catch (Exception e) {
                    DropboxClient2.postErrorEvent((DropboxClient2)target,e);
                    Logger.logException("DropboxClient", "--downloadFile: Download failed", e);
                } finally {
                    // Streams are closed quietly so that a close failure cannot replace the status
                    // already decided.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Exception e) {
                        }
                    }

                    if (fileOut != null) {
                        try {
                            fileOut.close();
                        } catch (Exception e) {
                        }
                    }

                }

                // Without a callback nothing is posted, even though the file may already have been
                // written.
                if (callback != null) {
                    DownloadResponse response = new DownloadResponse(status, serverRev);
                    BackgroundQueue.postToMain(new DropboxRunnable(4,this,response));
                }
                return;

            default:
                DropboxFolderManager manager = (DropboxFolderManager) target;

                ContentHash hash = (ContentHash) key;


                // Write..
                String cacheFileName = hash.fileName;
                boolean success = true;
                // The file is saved as localFolder/upload/<hash.fileName>.
                File saveTarget = new File(new File(manager.localFolder, "upload"), cacheFileName);

                Logger.logInfo("DropboxFolderManager", "Store object ID = " + hash + " at " + saveTarget);

                try {
                    // Any exception from the write clears success; only the target path is logged,
                    // not the exception.
                    MindmapUtils.writeStreamToFile(saveTarget, (InputStream) destination);
                } catch (Exception e) {
                    Logger.logError("DropboxFolderManager", "--storeAttachment: ERROR: Save failed to attachment for target =" + saveTarget);
                    success = false;
                }

                // Posted whether or not callback is set, unlike the download branch.
                BackgroundQueue.postToMain(new NotifyRunnable(this, success, 0));
                return;
        }

    }


    public final Object target;
    public final Object key;
    public final Object destination;
    public final Object callback;
    public final int mode;


    public FileWorker(Object target, Object key, Object destination, Object callback, int mode) {
        this.mode = mode;
        this.target = target;
        this.key = key;
        this.destination = destination;
        this.callback = callback;
    }

}
