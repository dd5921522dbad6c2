/*
 * Base for runnable jobs whose cancel() passes null to the callback, when one is set.
 */
package com.brirolia.mindly.dropbox;

import app.util.ValueCallback;

public abstract class CancelableTask implements Runnable {

    public boolean done;
    public ValueCallback callback;


    public final void cancel() {
        if (callback != null) {
            callback.onValue(null);
        }
    }
}
