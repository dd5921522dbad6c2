/*
 * Holds the Context passed at construction and returns that same object from every get call.
 */
package app.inject;

import android.content.Context;

import app.inject.b_2;

public final class ContextHolder implements b_2 {

    public final Object context;

    public ContextHolder(Context context) {
        this.context = context;
    }

    @Override
    public final Object get() {
        return this.context;
    }
}
