/*
 * Posts a callback to the main looper after a delay given in seconds, so 0.25 becomes 250 ms; the
 * shared handler is created on the first call.
 */
package app.ui

import android.os.Handler
import android.os.Looper

object MainThreadScheduler {
    fun runAfter(seconds: Double, callback: () -> Unit) {
        if (HandlerHolder.handler == null) {
            HandlerHolder.handler = Handler(Looper.getMainLooper())
        }
        val delayInMillis = (seconds * 1000L).toLong()
        HandlerHolder.handler!!.postDelayed(callback, delayInMillis)
    }
}
