package androidx.appcompat.widget;

import app.util.BooleanCallback;
import app.util.Logger;

/**
 * One runnable for several small jobs; kind picks the job and what its two slots hold.
 * 10: the drop dialog of a solar system view was cancelled; the drag's callback (second) gets
 * false, which flies the dragged idea back.
 */
public final class j_2 implements Runnable {

    public final int kind;
    public final Object first;
    public final Object second;

    public j_2(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        switch (kind) {
            case 10:
                Logger.logInfo("SolarSystemViewFragment", "--acceptDraggedIdea: cancelled");
                ((BooleanCallback) second).onResult(false);
                break;
        }
    }
}
