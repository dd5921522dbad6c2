package app.ui

import android.os.Handler

/**
 * The main-thread handler MainThreadScheduler posts with, created on first use.
 */
object HandlerHolder {
    var handler: Handler? = null
}
