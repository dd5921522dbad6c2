/*
 * A fragment retained across activity re-creation, so the IdeaDocument it holds survives
 * configuration changes.
 */
package app.export;

import android.app.Fragment;

import app.document.IdeaDocument;

public final class RetainedFragment extends Fragment {
    public IdeaDocument document;

    //---------------------
    public RetainedFragment() {
        this.setRetainInstance(true);
    }
}
