/*
 * Posted on behalf of a PersistenceTask; when run, it passes true for mode 0, or false for any
 * other mode, to the BooleanCallback held in the task's second field.
 */
package app.document;

import app.util.BooleanCallback;

public final class SaveResultNotifier implements Runnable {
    public final int mode;
    public final PersistenceTask owner;

    public SaveResultNotifier(PersistenceTask persistenceTask, int mode) {
        this.mode = mode;
        this.owner = persistenceTask;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                ((BooleanCallback) this.owner.second).onResult(true);
                return;
            default:
                ((BooleanCallback) this.owner.second).onResult(false);
                return;
        }
    }
}
