package callbacks;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.brirolia.mindly.highlights.SolarSystemViewFragment;

import app.color.ContentHash;
import app.color.Idea;
import app.document.IdeaDocument;
import app.util.BooleanCallback;
import app.util.Logger;
import app.util.ParseCallback;

/**
 * A callback whose behaviour is chosen by its mode. Mode 10: the document a solar system fragment
 * asked for on resume has arrived; the fragment shows the idea named by the second argument (the
 * root when none) and restores the view state kept under "mSolarSystemView" in the bundle. A
 * document that could not be read leaves the fragment empty. Mode 9: the picture a solar system
 * fragment was given (first, stored under the hash second) has been stored; a new image idea with
 * it goes to the fragment's dock. A picture that could not be stored adds nothing.
 */
public final class IndexedCallback implements ParseCallback, BooleanCallback {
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

    @Override
    public void onResult(boolean saved) {
        if (mode != 9) {
            return;
        }
        if (!saved) {
            Logger.logError("SolarSystemViewFragment", "ERROR: could not store the picture");
            return;
        }
        SolarSystemViewFragment fragment = (SolarSystemViewFragment) owner;
        Idea idea = new Idea(2);
        idea.setImage((Bitmap) first, (ContentHash) second);
        fragment.mSolarSystemView.addIdeaToDock(idea);
    }
}
