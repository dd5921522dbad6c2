/*
 * Dispatches one persistence step per kind, some run in the background and some posted to the main
 * thread. Kind 7 lists the app's files and posts a kind-1 task carrying itself and the collected
 * names, and kind 1 then reports the index document and starts fetching the first name with the
 * rest handed along. Kind 4 reads a document from its local copy and posts a success or failure
 * notifier; the other kinds forward a document, bitmap or result to the callback found in first.
 */
package app.document;

import android.graphics.Bitmap;
import android.util.AtomicFile;

import app.color.DispatchHolder;
import app.util.BackgroundQueue;
import app.util.BooleanCallback;
import app.util.CompletionCallback;
import app.util.Logger;

import com.brirolia.mindly.highlights.AppGlobals;
import com.brirolia.mindly.persistence.LocalStorageState;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

// Runs one of several persistence steps, selected by kind.
public final class PersistenceTask implements Runnable {
    public final int kind;
    /**
     * Type depends on kind: a storage state, another task, an import task, a document, a read task
     * or a controller.
     */
    public final Object first;
    public final Object second;

    public PersistenceTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object second = this.second;
        Object first = this.first;
        switch (kind) {
            case 0: {
                LocalStorageState storage = (LocalStorageState) first;
                storage.controller.onDocumentExists(storage, (String) second);
                return;
            }
            case 1: {
                // Here first is the kind-7 task that posted this one, so its own first and second
                // give the storage state and the index document.
                PersistenceTask task = (PersistenceTask) first;
                LocalStorageState storage = (LocalStorageState) task.first;
                storage.controller.onIndexDocumentFound(storage, (IndexDocument) task.second);
                LocalStorageState storage2 = (LocalStorageState) task.first;
                ArrayList list = (ArrayList) second;
                // getClass() throws NullPointerException when the storage state is null, before
                // any fetch is tried.
                storage2.getClass();
                if (list != null && !list.isEmpty()) {
                    // Only the first name is fetched here; the remaining names travel in the
                    // callback.
                    String name = (String) list.remove(0);
                    storage2.fetchDocument(name, new DocumentActionCallback(storage2, name, list, 0));
                }
                return;
            }
            case 2:
                ((ImportTask) first).callback.onParsed((IdeaDocument) second);
                return;
            case 3:
                ((ImportTask) first).callback.onParsed((IdeaDocument) second);
                return;
            case 4: {
                // Reads the local copy of the document; the stream is closed on every path.
                InputStream stream = null;
                finish: {
                    try {
                        try {
                            // Only the last path segment of fileUrl is kept, so "a/b/n" is read
                            // from the file "n" inside the app's files directory.
                            String name = new File(((IdeaDocument) first).fileUrl).getName();
                            File file = new File(AppGlobals.appContext.getFilesDir(), name);
                            stream = new AtomicFile(file).openRead();
                            ((IdeaDocument) first).readFrom(stream);
                            // Notifier kind 0 reports success on the main thread; kind 1 below
                            // reports failure.
                            BackgroundQueue.postToMain(new SaveResultNotifier(this, 0));
                            if (stream != null) {
                                // Jumps to the close block after the labeled block; an Exception
                                // instead is logged and then reaches the same close below.
                                break finish;
                            }
                            return;
                        } catch (Exception e) {
                            Logger.logException("IdeaDocument", "readFromLocalFileIfExists: Generated exception: " + e.getMessage(), e);
                            BackgroundQueue.postToMain(new SaveResultNotifier(this, 1));
                        }
                    } catch (Throwable e) {
                        // Throwables that are not Exceptions are not caught by the inner handler;
                        // they close the stream and are rethrown.
                        if (stream != null) {
                            try {
                                stream.close();
                            } catch (Throwable closeError) {
                            }
                        }
                        throw e;
                    }
                    if (stream == null) {
                        return;
                    }
                }
                try {
                    stream.close();
                } catch (Throwable e) {
                }
                return;
            }
            case 5:
                ((DispatchHolder) ((androidx.lifecycle.DelegateHolder) ((ReadFileTask) first).storage).delegate).setBitmap((Bitmap) second);
                return;
            case 6:
                ((CompletionCallback) ((androidx.activity.PostedRunnable) first).target).onComplete((IndexDocument) second);
                return;
            case 7:
                // Nothing is listed or posted while the storage state is not ready.
                if (((LocalStorageState) first).isReady()) {
                    try {
                        File[] files = AppGlobals.appContext.getFilesDir().listFiles();
                        if (files != null) {
                            ArrayList list = LocalStorageState.collectFileNames((LocalStorageState) first, files, (IndexDocument) second);
                            // The follow-up runs on the main thread as kind 1, with this task
                            // supplying the storage state and index document.
                            BackgroundQueue.postToMain(new PersistenceTask(1, this, list));
                        } else {
                            Logger.logError("LocalStorageState", "loadAndNotifyFiles: We could not read file directories > failure in recovery");
                        }
                    } catch (Exception e) {
                        Logger.logException("LocalStorageState", "loadAndNotifyFiles: Reading files generated exception: " + e.getMessage(), e);
                    }
                }
                return;
            case 8:
                ((BooleanCallback) second).onResult(true);
                return;
            default:
                ((PersistenceController) first).forEachListener((StorageClient) second);
                return;
        }
    }
}
