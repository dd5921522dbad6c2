// Stand-in for the Material library's Snackbar, as Dexter calls it (Material's layouts and resources
// can't be built here): show() puts the message up as a toast and keeps the bar as the last shown, with
// its action, so that the action can still be run.
package com.google.android.material.snackbar;

import android.view.View;
import android.widget.Toast;

public final class Snackbar extends BaseTransientBottomBar<Snackbar> {
    /** The bar shown last, or null. */
    public static Snackbar lastShown;

    public final View view;
    public final CharSequence text;
    public final int duration;
    public CharSequence actionText;
    public View.OnClickListener action;

    public static class Callback extends BaseCallback<Snackbar> {
    }

    private Snackbar(View view, CharSequence text, int duration) {
        this.view = view;
        this.text = text;
        this.duration = duration;
    }

    public static Snackbar make(View view, CharSequence text, int duration) {
        return new Snackbar(view, text, duration);
    }

    public Snackbar setAction(CharSequence text, View.OnClickListener listener) {
        actionText = text;
        action = listener;
        return this;
    }

    @Override
    public void show() {
        lastShown = this;
        Toast.makeText(view.getContext(), text, Toast.LENGTH_LONG).show();
        for (BaseCallback<Snackbar> callback : callbacks) {
            callback.onShown(this);
        }
    }
}
