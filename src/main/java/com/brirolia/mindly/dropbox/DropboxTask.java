/*
 * Runs one Dropbox call on the current thread, chosen by mode: 0 creates the folder at path, 1
 * looks up its metadata, and any other value deletes it. Each branch turns the SDK outcome into a
 * response object for callback. Mode 0 calls the callback directly, while the other modes post a
 * DropboxRunnable through BackgroundQueue.postToMain. Unexpected exceptions are logged and sent to
 * DropboxClient2.postErrorEvent; successful lookups and deletes also post a sync event.
 */
package com.brirolia.mindly.dropbox;

import com.dropbox.core.v2.files.CreateFolderError;
import com.dropbox.core.v2.files.CreateFolderErrorException;
import com.dropbox.core.v2.files.DeleteErrorException;
import com.dropbox.core.v2.files.FolderMetadata;
import com.dropbox.core.v2.files.GetMetadataError;
import com.dropbox.core.v2.files.GetMetadataErrorException;
import com.dropbox.core.v2.files.LookupError;
import com.dropbox.core.v2.files.Metadata;
import com.dropbox.core.v2.files.WriteError;

import app.util.BackgroundQueue;
import app.util.Logger;
import app.util.ValueCallback;

public final class DropboxTask implements Runnable {

    @Override
    public final void run() {
        switch (mode) {

            case 0: {
                // Starts as code 4 and becomes 1 only on creation or a PATH conflict, so every
                // other error reaches the callback as 4.
                EnsureFolderResponse response = new EnsureFolderResponse(4);
                try {
                    client.getClient().createFolder(path);
                    response = new EnsureFolderResponse(1);

                } catch (CreateFolderErrorException e) {
                    // Folder-specific errors never post an error event, unlike the generic catch
                    // below.
                    CreateFolderError error = e.errorValue;
                    if (error.tag() == CreateFolderError.Tag.PATH) {
                        if (error.tag() != CreateFolderError.Tag.PATH) {
                            throw new IllegalStateException("Invalid tag: required Tag.PATH, but was Tag." + error.tag().name());
                        }
                        if (error.getPathValue().tag() == WriteError.Tag.CONFLICT) {
                            // If folder already exists, return success also
                            response = new EnsureFolderResponse(1);
                        }
                    }
                } catch (Exception e) {
                    Logger.logException("DropboxClient","--ensureFolder failed",e);
                    DropboxClient2.postErrorEvent(client,e);
                }
                // Called on this worker thread, not posted to the main queue as the other modes
                // do.
                if (callback != null) {
                    callback.onValue(response);
                }
                return;
            }

            case 1:
                // Starts as (false, null); a folder gives (true, null), a file gives (true, its
                // rev) and a NOT_FOUND lookup gives (true, null), so false remains only for other
                // failures.
                PeekFileResponse response = new PeekFileResponse(false, null);

                try {
                    Metadata metadata = client.getClient().getMetadata(path);
                    if (metadata instanceof FolderMetadata) {
                        response = new PeekFileResponse(true, null);
                    }
                    if (metadata instanceof com.dropbox.core.v2.files.FileMetadata) {
                        com.dropbox.core.v2.files.FileMetadata file = (com.dropbox.core.v2.files.FileMetadata) metadata;
                        response = new PeekFileResponse(true, file.getRev());
                    }
                    // The return still runs the finally block, so the callback receives the
                    // response set above after the sync event.
                    DropboxClient2.postSyncEvent(client);
                    return;

                } catch (GetMetadataErrorException e) {
                    GetMetadataError error1 = e.errorValue;
                    if (error1 != null) {
                        if (error1.tag() == GetMetadataError.Tag.PATH) {
                            if (error1.tag() != GetMetadataError.Tag.PATH) {
                                throw new IllegalStateException("Invalid tag: required Tag.PATH, but was Tag." + error1.tag().name());
                            }
                            LookupError error2 = error1.getPathValue();
                            // Other lookup errors keep the false response and post no error event.
                            if (LookupError.NOT_FOUND.equals(error2)) {
                                // This is ok..
                                response = new PeekFileResponse(true, null);
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger.logException("DropboxClient", "--peekFile: Call to get drobpox meta data failed miserably", e);
                    DropboxClient2.postErrorEvent(client,e);
                }
                finally {
                    if (callback != null) {
                        // Posted from finally, so it is scheduled whether the lookup succeeded,
                        // failed or returned early.
                        BackgroundQueue.postToMain(new DropboxRunnable(1, this, response));
                    }
                }
                return;


            default: {
                // Stays 4 on any failure and becomes 1 only after delete returns without throwing.
                int nError = 4;
                try {
                    client.getClient().delete(path);
                    nError = 1;
                    DropboxClient2.postSyncEvent(client);

                } catch (DeleteErrorException e) {

                    // A DeleteErrorException is only logged, with no error event; other exceptions
                    // also go to postErrorEvent.
                    Logger.logException("DropboxClient", "--doDeleteFile: Delete failed with dbxFiles.DeleteException", e);
                } catch (Exception e) {
                    DropboxClient2.postErrorEvent(client,e);
                    Logger.logException("DropboxClient", "--doDeleteFile: Call to delete failed miserabely", e);
                }
                finally {
                    if (callback != null) {
                        DeleteResponse answer = new DeleteResponse(nError);
                        BackgroundQueue.postToMain(new DropboxRunnable(2, this, answer));
                    }
                }
                return;
            }


        }
    }


    /**
     * Fixed at construction; callback may be null, and then every branch skips notification.
     */
    public final DropboxClient2 client;
    public final String path;
    public final ValueCallback callback;
    public final int mode;


    public DropboxTask(DropboxClient2 client, String path, ValueCallback callback, int mode) {
        this.client = client;
        this.path = path;
        this.callback = callback;
        this.mode = mode;
    }
}
