package androidx.appcompat.widget;

import app.util.BooleanCallback;
import app.util.Logger;

/**
 * One runnable for small jobs that the shrinker merged; kind picks the job.
 * 2: the drop dialog of the home list was cancelled; the drag's BooleanCallback hears false, which
 * flies the dragged document back.
 */
public final class DropCancelRunnable implements Runnable {
    public final Object callback;
    public final int kind;

    public DropCancelRunnable(Object callback, int kind) {
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 2:
                Logger.logInfo("NewIdeaListViewFragment", "--acceptDraggedIdea: cancelled");
                ((BooleanCallback) this.callback).onResult(false);
                return;
            default:
                return;
        }
    }
}
