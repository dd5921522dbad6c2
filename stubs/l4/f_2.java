// Stand-in for the crash reporter's task wrapper: runs the wrapped task.
package l4;

public final class f_2 implements Runnable {
    private final Runnable task;

    public f_2(int kind, g_2 worker, Runnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.run();
    }
}
