/*
 * Posts a read outcome to the read task's callback: kind 0 reports true, every other kind reports
 * false.
 */
package app.document;

import app.util.BooleanCallback;

public final class StatusNotifier implements Runnable {
    public final int kind;
    public final ReadFileTask owner;

    public StatusNotifier(ReadFileTask owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        ReadFileTask owner = this.owner;
        switch (kind) {
            case 0:
                ((BooleanCallback) owner.callback).onResult(true);
                return;
            default:
                ((BooleanCallback) owner.callback).onResult(false);
                return;
        }
    }
}
