/*
 * Lists a remote folder completely on a background thread, converts its file entries to this
 * package's FileMetadata, and posts the outcome to the main thread for the callback. When longPoll
 * is set and a cursor was obtained, it records the cursor in the client's cursorsByFolder. For a
 * folder not yet in the map, it also creates a dedicated BackgroundQueue that starts the long-poll
 * loop. A folder already in the map only gets its cursor replaced, so listing it again does not
 * start a second queue.
 */
package com.brirolia.mindly.dropbox;

import com.dropbox.core.v2.files.ListFolderErrorException;
import com.dropbox.core.v2.files.Metadata;

import app.util.BackgroundQueue;
import app.util.Logger;
import app.util.ValueCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ListFolderTask implements Runnable {
    public final DropboxClient2 client;
    public final String remoteFolderPath;
    public final ValueCallback callback;
    /**
     * runLongPoll passes false here, because its folder already has a polling queue.
     */
    public final boolean longPoll;

    public ListFolderTask(DropboxClient2 client, String remoteFolderPath, ValueCallback callback, boolean longPoll) {
        this.client = client;
        this.remoteFolderPath = remoteFolderPath;
        this.callback = callback;
        this.longPoll = longPoll;
    }

    @Override
    public final void run() {
        DropboxClient2 dropboxClient = this.client;
        String folderPath = this.remoteFolderPath;
        String cursor = null;
        ArrayList entries = new ArrayList();
        // Status 4 with no cursor remains the result when an exception other than ListFolderErrorException aborts listing. An
        // ListFolderErrorException gives status 2, and a full listing gives status 1.
        ListFolderResult listFolderResult = new ListFolderResult(new ListFolderResponse(4, (ArrayList) null), (String) null);
        try {
            // Declares the checked exception handled below
            if (false) {
                throw (ListFolderErrorException) null;
            }
            com.dropbox.core.v2.files.ListFolderResult folderResult = dropboxClient.getClient().listFolder(folderPath);
            // Entries from every page are gathered first. The next page is requested with
            // the result's cursor for as long as it has more.
            while (true) {
                entries.addAll(folderResult.getEntries());
                if (!folderResult.getHasMore()) {
                    break;
                }
                folderResult = dropboxClient.getClient().listFolderContinue(folderResult.getCursor());
            }
            // The cursor from the last page marks the point after the full listing. cursor stays
            // null whenever an exception is caught, and that null selects the failure result.
            cursor = folderResult.getCursor();
            DropboxClient2.postSyncEvent(dropboxClient);
        } catch (ListFolderErrorException e) {
            Logger.logException("DropboxClient", "--doListFolderContents: listFolder failed", e);
            listFolderResult = new ListFolderResult(new ListFolderResponse(2, (ArrayList) null), (String) null);
        } catch (Exception e) {
            Logger.logException("DropboxClient", "--doListFolderContents: listFolder failed", e);
            DropboxClient2.postErrorEvent(dropboxClient, e);
        }
        // Folders and other non-file entries map to null and are dropped. For example, entries
        // [file a, folder b] give one FileMetadata with status 1.
        if (cursor != null) {
            ArrayList files = new ArrayList();
            Iterator it = entries.iterator();
            while (it.hasNext()) {
                Metadata metadata = (Metadata) it.next();
                FileMetadata fileMetadata;
                if (metadata instanceof com.dropbox.core.v2.files.FileMetadata) {
                    com.dropbox.core.v2.files.FileMetadata remoteFile = (com.dropbox.core.v2.files.FileMetadata) metadata;
                    fileMetadata = new FileMetadata(remoteFile.getPathLower(), remoteFile.getRev());
                } else {
                    fileMetadata = null;
                }
                if (fileMetadata != null) {
                    files.add(fileMetadata);
                }
            }
            listFolderResult = new ListFolderResult(new ListFolderResponse(1, files), cursor);
        }
        if (this.callback != null) {
            // Delivered on the main thread by a DropboxRunnable of kind 5, which gets this task
            // and the result. With a null callback nothing is posted, but polling can still start
            // below.
            BackgroundQueue.postToMain(new DropboxRunnable(5, this, listFolderResult));
        }
        if (cursor != null && this.longPoll) {
            DropboxClient2 dropboxClient2 = this.client;
            String pollFolderPath = this.remoteFolderPath;
            dropboxClient2.getClass();
            Logger.logInfo("DropboxClient", ">>startLongPollForCursor: cursor=" + cursor + " remoteFolderPath=" + pollFolderPath);
            // The check and the put happen under the map's monitor, so of two concurrent listings
            // of a new folder only one finds it absent.
            synchronized (dropboxClient2.cursorsByFolder) {
                if (dropboxClient2.cursorsByFolder.containsKey(pollFolderPath)) {
                    dropboxClient2.cursorsByFolder.put(pollFolderPath, cursor);
                    Logger.logInfo("DropboxClient", "--startLongPollForCursor: We had already folder remoteFolderPath=" + pollFolderPath + ". Updated cursor.");
                    // Returning skips queue creation. The existing queue reads the new cursor on
                    // its next round.
                    return;
                }
                dropboxClient2.cursorsByFolder.put(pollFolderPath, cursor);
            }
            // Each watched folder gets its own queue, named "long_poll:" followed by the path, and
            // that queue's thread blocks in the long poll.
            BackgroundQueue backgroundQueue = new BackgroundQueue(kotlin.reflect.jvm.internal.impl.serialization.deserialization.StringHelpers.concat("long_poll:", pollFolderPath));
            backgroundQueue.post(new DropboxTaskRunnable(dropboxClient2, pollFolderPath, backgroundQueue, 0));
        }
    }
}
