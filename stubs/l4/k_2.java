// Stand-in for the crash reporter's "write log line" task.
package l4;

public final class k_2 implements Runnable {
    private final m_2 controller;
    private final long time;
    private final String line;

    public k_2(m_2 controller, long time, String line) {
        this.controller = controller;
        this.time = time;
        this.line = line;
    }

    @Override
    public void run() {
        synchronized (controller) {
            // Unbounded here, unlike Crashlytics, which caps its log.
            controller.lines.add(time + " " + line);
        }
    }
}
