/*
 * Fragment that shows a LibraryTestView and logs each lifecycle step under TAG. Closing it
 * finishes the host activity. Pausing also calls AppGlobals.markActivity, after the superclass
 * pause has run.
 */
package app.libtest;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.util.Logger;

import com.brirolia.mindly.base.OnCloseListener;
import com.brirolia.mindly.highlights.AppGlobals;

public final class LibraryTestFragment extends Fragment implements OnCloseListener {
    public static final String TAG;

    static {
        // The created instance is discarded; only TAG is kept from this block.
        new PlanetImage(null);
        TAG = "LibraryTestFragment";
    }

    public static final String access$getTAG$cp() {
        return TAG;
    }

    @Override
    public void onClose() {
        Logger.logDebug(TAG, ">>pleaseCloseTheView - now calling finish()");
        getActivity().finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        Logger.logDebug(TAG, ">>onCreate - LibraryTestFragment");
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Logger.logDebug(TAG, ">>onCreateView for LibraryTestFragment");
        // The inflater, container and saved bundle are ignored, and the view is built in code on
        // every call against the current activity.
        return new LibraryTestView(getActivity());
    }

    @Override
    public void onPause() {
        Logger.logDebug(TAG, ">>onPause - LibraryTestFragment");
        super.onPause();
        AppGlobals.markActivity();
    }

    @Override
    public void onResume() {
        Logger.logDebug(TAG, ">>onResume - LibraryTestFragment");
        super.onResume();
    }
}
