/*
 * Carries one payload to the bus on the main thread. Both modes call dispatchEvent the same way;
 * the mode only records whether post or dispatchEvent queued the task.
 */
package app.util;

public final class DispatchTask implements Runnable {
    public final int mode;
    public final AppController controller;
    public final Object payload;

    public DispatchTask(AppController controller, Object payload, int mode) {
        this.mode = mode;
        this.controller = controller;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                AppController.dispatchEvent(controller, payload);
                return;
            default:
                AppController.dispatchEvent(controller, payload);
                return;
        }
    }
}
