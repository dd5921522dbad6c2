package callbacks;

import android.os.Bundle;

import com.brirolia.mindly.highlights.SolarSystemViewFragment;

import app.document.IdeaDocument;
import app.util.Logger;
import app.util.ParseCallback;

/**
 * A callback whose behaviour is chosen by its mode. Mode 10: the document a solar system fragment
 * asked for on resume has arrived; the fragment shows the idea named by the second argument (the
 * root when none) and restores the view state kept under "mSolarSystemView" in the bundle. A
 * document that could not be read leaves the fragment empty.
 */
public final class IndexedCallback implements ParseCallback {
    public final Object owner;
    public final Object first;
    public final Object second;
    public final int mode;

    public IndexedCallback(Object owner, Object first, Object second, int mode) {
        this.owner = owner;
        this.first = first;
        this.second = second;
        this.mode = mode;
    }

    @Override
    public void onParsed(IdeaDocument ideaDocument) {
        if (mode != 10) {
            return;
        }
        SolarSystemViewFragment fragment = (SolarSystemViewFragment) owner;
        if (ideaDocument == null) {
            Logger.logWarning("SolarSystemViewFragment", "--onResume: the document could not be read");
            return;
        }
        // A fragment already gone from its activity has no container to show the document in.
        if (fragment.getActivity() == null || fragment.mContentView == null) {
            return;
        }
        fragment.mIdeaDocument = ideaDocument;
        fragment.setContent(ideaDocument, (String) first);
        fragment.mSolarSystemView.restoreState(((Bundle) second).getBundle("mSolarSystemView"));
        fragment.mIsResumed = true;
    }
}
