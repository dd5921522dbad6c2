package app.event;

import java.io.File;

import app.export.FormatOptionView;
import app.util.BooleanCallback;
import app.util.FileCallback;

/**
 * Hands a written share file on to the next step: the file when it was written, null otherwise.
 * Kind 11 is the app's own document format.
 */
public final class FileWrittenCallback implements BooleanCallback {
    public final int kind;
    public final FormatOptionView item;
    public final FileCallback callback;
    public final File file;

    public FileWrittenCallback(FormatOptionView item, FileCallback callback, File file, int kind) {
        this.kind = kind;
        this.item = item;
        this.callback = callback;
        this.file = file;
    }

    @Override
    public final void onResult(boolean success) {
        this.callback.onFile(success ? this.file : null);
    }
}
