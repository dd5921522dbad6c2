// Stand-in for the crash reporter's "record non-fatal exception" task.
package l4;

import java.util.Date;

public final class l_2 implements Runnable {
    private final m_2 controller;
    private final Throwable throwable;

    /**
     * Drops date and thread, which Crashlytics records.
     */
    public l_2(m_2 controller, Date date, Throwable throwable, Thread thread) {
        this.controller = controller;
        this.throwable = throwable;
    }

    @Override
    public void run() {
        synchronized (controller) {
            controller.exceptions.add(throwable);
        }
    }
}
