/*
 * Posted by ReadFileTask after a document read; when run, it passes true for mode 0, or false for
 * any other mode, to the BooleanCallback held in the task's callback field.
 */
package app.document;

import app.util.BooleanCallback;

public final class ReadResultNotifier implements Runnable {
    public final int mode;
    public final ReadFileTask owner;

    public ReadResultNotifier(ReadFileTask readFileTask, int mode) {
        this.mode = mode;
        this.owner = readFileTask;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                ((BooleanCallback) this.owner.callback).onResult(true);
                return;
            default:
                ((BooleanCallback) this.owner.callback).onResult(false);
                return;
        }
    }
}
