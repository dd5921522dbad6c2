/*
 * Delivers a DeleteResponse to the ValueCallback stored in holder.key, with the code chosen by
 * mode: 0 sends 4, 1 sends 1 and any other value sends 3. A null callback is skipped.
 */
package com.brirolia.mindly.dropbox;

import app.util.ValueCallback;

public final class ResultNotifier implements Runnable {

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                IndexUpdateCallback cb = holder;
                ValueCallback callback = (ValueCallback) cb.key;
                if (callback != null) {
                    callback.onValue(new DeleteResponse(4));
                }
                return;
            }

            case 1: {
                IndexUpdateCallback cb = holder;
                ValueCallback callback = (ValueCallback) cb.key;
                if (callback != null) {
                    callback.onValue(new DeleteResponse(1));
                }
                return;
            }

            default: {
                IndexUpdateCallback cb = holder;
                ValueCallback callback = (ValueCallback) cb.key;
                if (callback != null) {
                    callback.onValue(new DeleteResponse(3));
                }
                return;
            }
        }
    }


    /**
     * Must be non-null, and its key must hold a ValueCallback or null, since run casts it
     * unchecked.
     */
    public final IndexUpdateCallback holder;
    public final int mode;


    public ResultNotifier(IndexUpdateCallback holder, int mode) {
        this.mode = mode;
        this.holder = holder;
    }
}
