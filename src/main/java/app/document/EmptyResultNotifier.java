/*
 * Completes the CompletionCallback held in the holder's target field with a brand-new empty
 * IndexDocument, so the caller gets an empty index rather than a loaded one.
 */
package app.document;

import app.util.CompletionCallback;

public final class EmptyResultNotifier implements Runnable
{
    public final int mode;
    public final androidx.activity.PostedRunnable holder;

    public EmptyResultNotifier(androidx.activity.PostedRunnable holder, int mode)
    {
        this.mode = mode;
        this.holder = holder;
    }

    @Override
    public final void run()
    {
        // Both branches deliver the same empty index.
        switch(this.mode) {
        case 0:
            ((CompletionCallback)this.holder.target).onComplete(new IndexDocument());
            return;

        default:
            ((CompletionCallback)holder.target).onComplete(new IndexDocument());
            return;
        }
    }
}
