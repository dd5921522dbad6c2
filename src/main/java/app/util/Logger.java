/*
 * Static logging front end. Apart from logToCircularLog, each method does nothing unless
 * Log.isLoggable passes for its tag and level. After that check, logDebug writes only to Log,
 * logInfo also writes to a shared circular log, and logWarning and logError also pass a
 * tag-and-message line into the object returned by h4.b_2.a(). logException instead records a dump
 * of the whole circular log, then the line, then the throwable, and finally calls Log.e. The
 * circular log and the time format are built once in the static initializer and shared by every
 * caller.
 */
package app.util;

import android.util.Log;

import app.log.CircularLog;

import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantLock;

public abstract class Logger {
    public static final CircularLog circularLog;
    public static final SimpleDateFormat timeFormat;

    static {
        CircularLog log = new CircularLog();
        log.lock = new ReentrantLock(false);
        log.capacity = 100;
        // With head at -1, the dump loop begins reading at slot 0.
        log.head = -1;
        log.tags = new String[100];
        log.messages = new String[100];
        // Timestamps start at 0, which the dump treats as an empty slot and skips.
        log.timestamps = new long[100];
        circularLog = log;
        // Used only inside the lock in logException; SimpleDateFormat is not thread-safe, so that
        // lock also serializes formatting.
        timeFormat = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US);
    }

    public static void logToCircularLog(String tag, String message) {
        circularLog.add(tag, message);
    }

    public static void logInfo(String tag, String message) {
        // Info lines go to the circular log too, but not to the crash reporter.
        if (Log.isLoggable(tag, Log.INFO)) {
            circularLog.add(tag, message);
            Log.i(tag, message);
        }
    }

    public static void logDebug(String tag, String message) {
        // A tag only logs at DEBUG when it is switched on.
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, message);
        }
    }

    public static void logError(String tag, String message) {
        // If the tag is not loggable at that level, nothing is recorded anywhere.
        if (Log.isLoggable(tag, Log.ERROR)) {
            // adds the line to the crash reporter's log
            h4.b_2 crashlytics = h4.b_2.a();
            String line = tag + ": " + message;
            l4.o_2 core = crashlytics.a;
            // The entry carries the current time minus core.c, not the absolute time.
            long timestamp = System.currentTimeMillis() - core.c;
            l4.m_2 controller = core.f;
            controller.d.a(new l4.k_2(controller, timestamp, line));
            circularLog.add(tag, message);
            Log.e(tag, message);
        }
    }

    public static void logException(String tag, String message, Throwable th) {
        if (Log.isLoggable(tag, Log.ERROR)) {
            h4.b_2 crashlytics = h4.b_2.a();
            CircularLog log = circularLog;
            log.lock.lock();
            String dump;
            try {
                StringBuffer buffer = new StringBuffer();
                buffer.append(">> Starting dump of circular log");
                buffer.append("\n§|");
                // entries are read oldest first, starting after the last written slot
                for (int i = 0; i < log.capacity; i++) {
                    // With capacity 100 and head 41, slots 42 through 99 come first, then slots 0
                    // through 41.
                    int index = (log.head + i + 1) % log.capacity;
                    long time = log.timestamps[index];
                    if (time > 0L) {
                        buffer.append('[');
                        timeFormat.format(new Date(time), buffer, new FieldPosition(0));
                        buffer.append("] ");
                        String entryTag = log.tags[index];
                        if (entryTag != null) {
                            buffer.append(entryTag);
                            buffer.append(": ");
                        }
                        String entryMessage = log.messages[index];
                        if (entryMessage != null) {
                            buffer.append(entryMessage);
                        }
                        buffer.append("\n§|");
                    }
                }
                dump = buffer.append("<< end of circular log").toString();
            } finally {
                // The finally releases the lock even if building the dump throws.
                log.lock.unlock();
            }
            l4.o_2 core = crashlytics.a;
            long timestamp = System.currentTimeMillis() - core.c;
            l4.m_2 controller = core.f;
            // The dump is handed over before the message line and the throwable, so it precedes
            // them.
            controller.d.a(new l4.k_2(controller, timestamp, dump));

            h4.b_2 crashlytics2 = h4.b_2.a();
            String line = tag + ": " + message;
            l4.o_2 core2 = crashlytics2.a;
            long timestamp2 = System.currentTimeMillis() - core2.c;
            l4.m_2 controller2 = core2.f;
            controller2.d.a(new l4.k_2(controller2, timestamp2, line));

            h4.b_2 crashlytics3 = h4.b_2.a();
            // A null throwable only produces a warning; the Log.e below still runs.
            if (th == null) {
                Log.w("FirebaseCrashlytics", "A null value was passed to recordException. Ignoring.", null);
            } else {
                l4.m_2 controller3 = crashlytics3.a.f;
                Thread thread = Thread.currentThread();
                Date date = new Date();
                // The task captures the throwable with the current thread and time, and it is
                // wrapped in l4.f_2 before reaching the worker.
                l4.l_2 task = new l4.l_2(controller3, date, th, thread);
                l4.g_2 worker = controller3.d;
                worker.a(new l4.f_2(0, worker, task));
            }
            // Unlike the other gated levels except debug, the message is not added to the circular
            // log here.
            Log.e(tag, message, th);
        }
    }

    public static void logWarning(String tag, String message) {
        // One level below the error methods.
        if (Log.isLoggable(tag, Log.WARN)) {
            h4.b_2 crashlytics = h4.b_2.a();
            String line = tag + ": " + message;
            l4.o_2 core = crashlytics.a;
            long timestamp = System.currentTimeMillis() - core.c;
            l4.m_2 controller = core.f;
            controller.d.a(new l4.k_2(controller, timestamp, line));
            // Same three destinations as logError, at warning level.
            circularLog.add(tag, message);
            Log.w(tag, message);
        }
    }
}
