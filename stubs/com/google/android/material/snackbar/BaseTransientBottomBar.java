// Stand-in for the Material library's bar base class, as Dexter calls it through Snackbar (Material's
// layouts and resources can't be built here): it keeps the callbacks and tells them when the bar shows.
package com.google.android.material.snackbar;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTransientBottomBar<B extends BaseTransientBottomBar<B>> {
    final List<BaseCallback<B>> callbacks = new ArrayList<>();

    public abstract static class BaseCallback<B> {
        public void onShown(B transientBottomBar) {
        }

        public void onDismissed(B transientBottomBar, int event) {
        }
    }

    public B addCallback(BaseCallback<B> callback) {
        callbacks.add(callback);
        return (B) this;
    }

    public abstract void show();
}
