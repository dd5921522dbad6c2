/*
 * Runs Runnables either on a named background HandlerThread or on the main thread. Each queue
 * starts its thread in the constructor and creates its Handler on first post. The static methods
 * share one lazily created main-thread Handler, and two named shared queues are also created on
 * first request.
 */
package app.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public final class BackgroundQueue {
    public final HandlerThread thread;
    public Handler handler;

    public static Handler mainHandler;
    public static BackgroundQueue dropboxQueue;
    public static BackgroundQueue fileQueue;
    public static boolean initialized = false;

    public BackgroundQueue(String label)
    {
        thread = new HandlerThread(label);
        thread.start();
    }

    public final void post(Runnable r)
    {
        // The handler is created on first use; getLooper waits until the started thread has its
        // looper ready.
        if (handler == null) {
            handler = new Handler(thread.getLooper());
        }
        handler.post(r);
    }

    public static synchronized void postToMain(Runnable r)
    {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(r);
    }

    /**
     * delay is in milliseconds, measured from the moment of the call.
     */
    public static synchronized void postToMainDelayed(Runnable r, int delay)
    {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.postDelayed(r, delay);
    }

    // Shared queue for Dropbox work, created on first use
    public static synchronized BackgroundQueue getDropboxQueue()
    {
        if (dropboxQueue == null) {
            dropboxQueue = new BackgroundQueue("shared_dropbox_queue");
        }
        return dropboxQueue;
    }

    // Shared queue for file work, created on first use
    public static synchronized BackgroundQueue getFileQueue()
    {
        if (fileQueue == null) {
            fileQueue = new BackgroundQueue("shared_file_queue");
        }
        return fileQueue;
    }
}
