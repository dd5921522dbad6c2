/*
 * Wraps a Dropbox API client and drives long polling of remote folders. cursorsByFolder maps each
 * watched folder path to its latest listing cursor. runLongPoll waits for changes past that cursor
 * and reposts its runnable on the folder's own BackgroundQueue when nothing changed. On a change
 * it posts a ListFolderTask on the shared Dropbox queue. A folder stops being polled when its
 * cursor is gone or the listener is null; the queue's looper is then quit.
 */
package com.brirolia.mindly.dropbox;

import android.os.Handler;
import android.util.Log;

import com.dropbox.core.InvalidAccessTokenException;
import com.dropbox.core.NetworkIOException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.DbxUserFilesRequests;
import com.dropbox.core.v2.files.ListFolderLongpollResult;

import app.crashlytics.CompactViewStyle;
import app.crashlytics.DefaultViewStyle;
import app.crashlytics.RegularViewStyle;
import app.util.AppController;
import app.util.BackgroundQueue;
import app.util.Logger;
import app.util.ValueCallback;

import java.io.File;
import java.util.HashMap;

public final class DropboxClient2 {
    public DbxClientV2 mClientHolder;
    /**
     * Volatile because polling threads read it. A null listener stops each poll at its next round.
     */
    public volatile FolderEventHandler mVolatileListener;
    /**
     * Maps folder path to cursor. Every access here synchronizes on the map itself.
     */
    public HashMap cursorsByFolder;

    /**
     * Synchronized, so the client holder is read under this object's monitor. Each call returns
     * the files namespace of the current client.
     */
    public final synchronized DbxUserFilesRequests getClient() {
        return this.mClientHolder.files();
    }

    /**
     * Turns errors into app events: an invalid access token posts one event object and a network
     * I/O failure posts another. Other exceptions post nothing.
     */
    public static void postErrorEvent(DropboxClient2 dropboxClient2, Exception exception) {
        dropboxClient2.getClass();
        if (exception instanceof InvalidAccessTokenException) {
            AppController.getInstance().post(new RegularViewStyle(7));
        }
        if (exception instanceof NetworkIOException) {
            AppController.getInstance().post(new DefaultViewStyle());
        }
    }

    public static void postSyncEvent(DropboxClient2 dropboxClient2) {
        dropboxClient2.getClass();
        // Posted after each successful folder listing.
        AppController.getInstance().post(new CompactViewStyle(7));
    }

    /**
     * Does one polling round per call. The caller's runnable is reposted to continue, so there is
     * no loop in here.
     */
    public static void runLongPoll(DropboxClient2 dropboxClient2, BackgroundQueue backgroundQueue, Runnable runnable, String remoteFolderPath) {
        try {
            String cursor;
            dropboxClient2.getClass();
            Logger.logInfo("DropboxClient", ">>longPollRunBlock: remoteFolderPath=" + remoteFolderPath);
            if (dropboxClient2.mVolatileListener != null) {
                synchronized (dropboxClient2.cursorsByFolder) {
                    cursor = (String) dropboxClient2.cursorsByFolder.get(remoteFolderPath);
                }
            } else {
                cursor = null;
            }
            // With no cursor the folder is no longer watched. The queue's thread ends when its
            // looper quits, and nothing is reposted.
            if (cursor == null) {
                Logger.logInfo("DropboxClient", "--longPollRunBlock: Will stop now (mVolatileListener=" + dropboxClient2.mVolatileListener + ")");
                backgroundQueue.getClass();
                Log.i("DispatchQueue", "DispatchQueue loop requested to quit");
                backgroundQueue.thread.getLooper().quit();
                return;
            }
            Logger.logInfo("DropboxClient", "--longPollRunBlock: will call with cursor=" + cursor);
            DbxUserFilesRequests client = dropboxClient2.getClient();
            client.getClass();
            // Blocks for up to 30 seconds waiting for changes past the cursor.
            ListFolderLongpollResult longpollResult = client.listFolderLongpoll(cursor, 30L);
            Logger.logInfo("DropboxClient", "--longPollRunBlock: Result=" + longpollResult);
            if (!longpollResult.getChanges()) {
                Long backoff = longpollResult.getBackoff();
                // A positive backoff delays the next round; for example, a backoff of 5 seconds
                // gives a 5000 ms delay. The handler is created lazily on the queue's looper.
                // Without a backoff the runnable is reposted immediately.
                if (backoff != null && backoff > 0L) {
                    Logger.logInfo("DropboxClient", "--longPollRunBlock: We are told to backoff=" + longpollResult.getBackoff());
                    int delayMillis = (int) (longpollResult.getBackoff() * 1000L);
                    if (backgroundQueue.handler == null) {
                        backgroundQueue.handler = new Handler(backgroundQueue.thread.getLooper());
                    }
                    backgroundQueue.handler.postDelayed(runnable, (long) delayMillis);
                } else {
                    backgroundQueue.post(runnable);
                }
            } else {
                // On a change, the folder is listed again with longPoll false. The DropboxClient
                // callback receives the queue and the runnable, so resuming the poll is left to
                // it.
                DropboxClient changeCallback = new DropboxClient(dropboxClient2, remoteFolderPath, longpollResult, backgroundQueue, runnable);
                BackgroundQueue.getDropboxQueue().post(new ListFolderTask(dropboxClient2, remoteFolderPath, changeCallback, false));
            }
        } catch (Throwable thrown) {
            // Checked Dropbox errors escape this undeclared method through sneakyThrow, and
            // DropboxTaskRunnable catches them as DbxException.
            throw sneakyThrow(thrown);
        }
    }

    public final void downloadFile(String remotePath, File file, ValueCallback valueCallback) {
        // The transfer runs on the shared Dropbox queue as a FileWorker of kind 0, which gets the
        // value callback.
        BackgroundQueue.getDropboxQueue().post(new FileWorker(this, remotePath, file, valueCallback, 0));
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
