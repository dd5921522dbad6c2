/*
 * Wraps a completion callback so that the owning fragment leaves its waiting state before the
 * result is passed on unchanged.
 */
package com.brirolia.mindly.highlights;

import app.util.BooleanCallback;

public final class CompletionRelay implements BooleanCallback {
    public final int mode;
    public final IdeaListViewFragment owner;
    public final BooleanCallback onCompletion;

    public CompletionRelay(IdeaListViewFragment owner, BooleanCallback onCompletion, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.onCompletion = onCompletion;
    }

    @Override
    public final void onResult(boolean success) {
        IdeaListViewFragment owner = this.owner;
        BooleanCallback onCompletion = this.onCompletion;
        // The fragment stops waiting first, so it is idle again by the time the wrapped callback
        // sees the result.
        owner.stopWaiting();
        onCompletion.onResult(success);
    }
}
