/*
 * Logs each uncaught exception under the MainActivity tag, then passes it to MainActivity's saved
 * default handler so the usual crash handling still runs.
 */
package com.brirolia.mindly.highlights;

import app.util.Logger;

public final class UncaughtExceptionLogger implements Thread.UncaughtExceptionHandler {
    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        Logger.logException("MainActivity", "Uncaught exception", throwable);
        MainActivity.defaultExceptionHandler.uncaughtException(thread, throwable);
    }
}
