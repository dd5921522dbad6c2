// Stand-in for the crash reporter's worker: runs each task at once on the calling thread.
package l4;

public final class g_2 {
    public void a(Runnable task) {
        task.run();
    }
}
