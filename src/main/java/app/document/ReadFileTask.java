/*
 * Runs one of four file jobs off the main thread, chosen by mode, and posts results back to the
 * main queue. Mode 0 reads a local file into the IdeaDocument in storage and reports through
 * ReadResultNotifier. Mode 1 decodes an image file scaled down toward the size of the Rect held in
 * callback. Mode 2 passes the file, or null if it does not exist, to a FileCallback. Other modes
 * delete a named file under the app's files directory and report through StatusNotifier.
 */
package app.document;

import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.AtomicFile;

import com.brirolia.mindly.highlights.AppGlobals;
import com.brirolia.mindly.persistence.LocalStorageState;

import java.io.File;
import java.io.FileInputStream;

import app.util.BackgroundQueue;
import app.util.FileCallback;
import app.util.Logger;

public final class ReadFileTask implements Runnable {
    public final int mode;
    public final Object storage;
    public final Object callback;
    public final Object file;

    /**
     * Always builds a mode 2 task, the existence check that answers a FileCallback.
     */
    public ReadFileTask(LocalStorageState localStorageState, FileCallback fileCallback, File file) {
        this.mode = 2;
        this.storage = localStorageState;
        this.callback = fileCallback;
        this.file = file;
    }

    public ReadFileTask(Object storage, Object file, Object callback, int mode) {
        this.mode = mode;
        this.storage = storage;
        this.file = file;
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                // The stream is closed in finally whether reading succeeds or fails, and a failing
                // close is ignored.
                FileInputStream fileInputStream = null;
                try {
                    fileInputStream = new FileInputStream((File) this.file);
                    ((IdeaDocument) this.storage).readFrom(fileInputStream);
                    // ReadResultNotifier mode 0 reports true and mode 1 reports false to the
                    // BooleanCallback in callback.
                    BackgroundQueue.postToMain(new ReadResultNotifier(this, 0));
                } catch (Exception e) {
                    Logger.logException("IdeaDocument", "readFromLocalFile: Generated exception: " + e.getMessage(), e);
                    BackgroundQueue.postToMain(new ReadResultNotifier(this, 1));
                } finally {
                    if (fileInputStream != null) {
                        try {
                            fileInputStream.close();
                        } catch (Throwable unused) {
                        }
                    }
                }
                return;
            case 1:
                File file = (File) this.file;
                Rect rect = (Rect) this.callback;
                int width = rect.width();
                int height = rect.height();
                BitmapFactory.Options options2 = new BitmapFactory.Options();
                // The first decode only fills outWidth and outHeight, without allocating pixels.
                options2.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getPath(), options2);
                int outHeight = options2.outHeight;
                int outWidth = options2.outWidth;
                int sampleSize = 1;
                // The sample size doubles while half the image, divided by it, still exceeds the
                // target in both dimensions. Example: a 4000x3000 image for a 1000x750 rect has
                // halves 2000x1500. At size 1, 1500>750 and 2000>1000, so it becomes 2. At size 2,
                // 750>750 fails, so the image decodes at 2000x1500.
                if (outHeight > height || outWidth > width) {
                    int halfHeight = outHeight / 2;
                    int halfWidth = outWidth / 2;
                    while (halfHeight / sampleSize > height && halfWidth / sampleSize > width) {
                        sampleSize *= 2;
                    }
                }
                options2.inSampleSize = sampleSize;
                options2.inJustDecodeBounds = false;
                // The bitmap, or null if decoding fails, goes to a PersistenceTask of kind 5 on
                // the main queue.
                BackgroundQueue.postToMain(new PersistenceTask(5, this, BitmapFactory.decodeFile(file.getPath(), options2)));
                return;
            case 2:
                FileCallback fileCallback = (FileCallback) this.callback;
                File file3 = (File) this.file;
                fileCallback.onFile(file3.exists() ? file3 : null);
                return;
            default:
                try {
                    // In this mode, file holds a name relative to the app's files directory rather
                    // than a File.
                    File file4 = new File(AppGlobals.appContext.getFilesDir(), (String) this.file);
                    // AtomicFile.delete removes the file together with its backup copy.
                    new AtomicFile(file4).delete();
                    Logger.logInfo("LocalStorageState", "Result of document deletion attempt = " + true);
                    // StatusNotifier mode 0 follows a delete that threw nothing, and mode 1
                    // follows an exception.
                    BackgroundQueue.postToMain(new StatusNotifier(this, 0));
                    return;
                } catch (Exception e3) {
                    Logger.logException("LocalStorageState", "deleteDocument: Generated exception: " + e3.getMessage(), e3);
                    BackgroundQueue.postToMain(new StatusNotifier(this, 1));
                    return;
                }
        }
    }
}
