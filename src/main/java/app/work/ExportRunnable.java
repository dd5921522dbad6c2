/*
 * Builds a share file for one idea tree and reports it back on the main thread. The constructor
 * only records its inputs; run picks the format from mode, writes the file, catches any Exception,
 * and then posts the result to the callback.
 */
package app.work;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

import app.color.Idea;
import app.export.BaseFormatView;
import app.export.FormatOptionView;
import app.util.BackgroundQueue;
import app.util.FileCallback;
import app.util.Logger;
import util.MindmapUtils;

/**
 * Writes a share file on the file queue and hands it to the callback on the main thread, or null
 * when it could not be written. Mode 5 is the mind map as a PNG image (the row's option is a
 * transparent background), mode 6 the OPML outline.
 */
public final class ExportRunnable implements Runnable {
    public final int mode;
    public final FormatOptionView item;
    public final Idea idea;
    public final FileCallback callback;

    public ExportRunnable(FormatOptionView item, Idea idea, FileCallback callback, int mode) {
        this.mode = mode;
        this.item = item;
        this.idea = idea;
        this.callback = callback;
    }

    @Override
    public final void run() {
        File exportedFile = null;
        // Any mode other than 5 takes the default branch, so it writes the OPML outline.
        switch (this.mode) {
            case 5:
                try {
                    Logger.logDebug("ImageShareItem", "--createFileGenerator: Now executing file generation");
                    File pngFile = BaseFormatView.createShareFile(this.idea, ".png");
                    Bitmap bitmap = MindmapUtils.renderMindMap(this.idea, this.item.isItemChecked(""));
                    FileOutputStream output = new FileOutputStream(pngFile);
                    // The finally closes the stream even when compress throws; that exception then
                    // reaches the catch below, leaving exportedFile null.
                    try {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
                    } finally {
                        output.close();
                    }
                    // Set only after the stream has closed, so a failed write or close reports
                    // null instead of a partial file.
                    exportedFile = pngFile;
                } catch (Exception e) {
                    Logger.logException("ImageShareItem", "Export failed", e);
                }
                break;
            default:
                try {
                    Logger.logDebug("OPMLShareItem", "--createFileGenerator: Now executing file generation");
                    File opmlFile = BaseFormatView.createShareFile(this.idea, ".opml");
                    MindmapUtils.writeStringToFile(opmlFile, MindmapUtils.toOpml(this.idea));
                    exportedFile = opmlFile;
                } catch (Exception e) {
                    Logger.logException("OPMLShareItem", "Export failed", e);
                }
                break;
        }
        // A final copy is needed because the lambda cannot capture exportedFile, which is
        // reassigned above.
        File file = exportedFile;
        // Reached after either branch, whether it succeeded or caught a failure, so the callback
        // hears once per run.
        BackgroundQueue.postToMain(() -> this.callback.onFile(file));
    }
}
