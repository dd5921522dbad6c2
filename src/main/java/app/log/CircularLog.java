package app.log;

import java.util.concurrent.locks.Lock;

/**
 * A fixed ring of log lines. head is the slot written last; add moves it on and overwrites the
 * oldest line once all capacity slots are used.
 */
public final class CircularLog {
    public Lock lock;
    public int capacity;
    public int head;
    public String[] tags;
    public String[] messages;
    public long[] timestamps;

    public void add(String tag, String message) {
        lock.lock();
        try {
            head = (head + 1) % capacity;
            tags[head] = tag;
            messages[head] = message;
            timestamps[head] = System.currentTimeMillis();
        } finally {
            lock.unlock();
        }
    }
}
