/*
 * Hosts the sharing panel as a fragment: onCreateView builds the SharingLayoutView, then
 * onActivityCreated reads the fileURL and ideaIdentifier arguments and asks the activity, which
 * must implement SharingHost2, for the document. When the document is at hand, setContent builds a
 * SharingContentView for the chosen idea and adds it to the layout; otherwise the activity is
 * asked to supply it with a request carrying the identifier. Clipboard copying and share-intent
 * extras also live here, and both the copy path and the close bar ask the activity to remove the
 * fragment.
 */
package app.export;

import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirolia.mindly.highlights.AppGlobals;

import app.color.DispatchHolder;
import app.color.Idea;
import app.document.IdeaDocument;
import app.util.Logger;
import app.util.PairHolder;

import java.util.ArrayList;

public final class SharingFragment extends Fragment implements SharingHost, SharedPreferences.OnSharedPreferenceChangeListener {
    public static final int DEFAULT_STATE;
    public Idea idea;
    public IdeaDocument ideaDocument;
    public SharingLayoutView sharingLayout;
    public SharingContentView sharingView;

    static {
        DEFAULT_STATE = 0;
    }

    public SharingFragment() {
        Logger.logInfo("SharingViewFragment", ">>SharingViewFragment: new instance");
        this.setHasOptionsMenu(false);
    }

    /**
     * Requires sharingLayout, so it must run after onCreateView. An unknown identifier falls back
     * to the document's root idea, and any earlier content view is removed first so repeated calls
     * never leave two in the layout.
     */
    public void setContent(IdeaDocument ideaDocument, String path) {  // path: idea identifier
        Logger.logInfo("SharingViewFragment", ">>setContent: we have an idea document");
        this.ideaDocument = ideaDocument;
        Idea idea = ideaDocument.idea.findIdea(path);  // the idea inside the document with this identifier
        if (idea != null) {
            Logger.logInfo("SharingViewFragment", "--onActivityCreated: we found our idea within the document");
            this.idea = idea;
        } else {
            Logger.logError("SharingViewFragment", "--setContent: ERROR: Could not found idea within the document, using root idea instead");
            this.idea = this.ideaDocument.idea;
        }

        if (this.sharingView != null) {
            this.sharingView.removeFromSuperview();
            this.sharingView = null;
        }

        // The document's modification date is the date the PDF and text exports receive.
        this.sharingView = new SharingContentView(this.idea, ideaDocument.dateModified);
        this.sharingView.setDelegate(this);
        this.sharingLayout.addView(this.sharingView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.logInfo("SharingViewFragment", ">>onActivityCreated for SharingViewFragment");
        // Both keys must be in the arguments bundle; a missing key yields null.
        String fileURL = this.getArguments().getString("fileURL");
        String ideaIdentifier = this.getArguments().getString("ideaIdentifier");
        Logger.logInfo("SharingViewFragment", "--onActivityCreated: savedInstanceState contains fileURL=" + fileURL + ", ideaIdentifier=" + ideaIdentifier);
        // The activity must implement SharingHost2 or this cast throws ClassCastException.
        this.ideaDocument = ((SharingHost2) this.getActivity()).findIdeaDocument(fileURL);
        IdeaDocument ideaDocument = this.ideaDocument;
        if (ideaDocument != null) {
            this.setContent(this.ideaDocument, ideaIdentifier);
        } else {
            Logger.logInfo("SharingViewFragment", "--onActivityCreated: no idea document available - will ask for one");
            ((SharingHost2) this.getActivity()).requestIdeaDocument(fileURL, new DispatchHolder(20, this, ideaIdentifier));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.logInfo("SharingViewFragment", ">>onCreate: savedInstanceState=" + savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.logInfo("SharingViewFragment", ">>onCreateView for SharingViewFragment");
        return this.sharingLayout = new SharingLayoutView(this, AppGlobals.appContext);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.logInfo("SharingViewFragment", ">>onDetach for SharingViewFragment");
    }

    @Override
    public void onPause() {
        Logger.logInfo("SharingViewFragment", ">>onPause for SharingViewFragment");
        super.onPause();
        AppGlobals.markActivity();
        // Pairs with the registration in onResume, so the listener is registered only while the
        // fragment is resumed.
        PreferenceManager.getDefaultSharedPreferences(AppGlobals.appContext).unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        Logger.logInfo("SharingViewFragment", ">>onResume for SharingViewFragment");
        super.onResume();
        PreferenceManager.getDefaultSharedPreferences(AppGlobals.appContext).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.logInfo("SharingViewFragment", ">>onSaveInstanceState for SharingViewFragment");
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.logInfo("SharingViewFragment", ">>onStart for SharingViewFragment");
        AppGlobals.analyticsHolder.logScreenView("Sharing");
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }

    /**
     * Copies the text as plain clip data, confirms with a toast, then asks the activity to close
     * this fragment; needs an attached activity.
     */
    public void pleasePutStringToClipboard(String text) {
        Logger.logInfo("SharingViewFragment", ">>pleaseCopyTextToClipboard");
        ClipboardManager clipboard = (ClipboardManager) this.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Mindly document", text);
        clipboard.setPrimaryClip(clip);
        Logger.logInfo("SharingViewFragment", "--pleaseCopyTextToClipboard: Placed text to clipboard, now closing fragment");
        AppGlobals.showToast(AppGlobals.getLocalString("TextCopiedToSystemClipboard:Message", "Copied as text into clipboard"));
        ((SharingHost2) this.getActivity()).onPleaseCloseFragment(this);
    }

    public static void putShareExtras(Intent shareIntent, ArrayList items) { // items: pairs of (format, uri)
        if (items.size() == 1) {
            String format = ((ExportFormat) ((PairHolder) items.get(0)).first).mimeType;
            Uri file = (Uri) ((PairHolder) items.get(0)).second;
            shareIntent.setType(format);
            shareIntent.putExtra("android.intent.extra.STREAM", file);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            shareIntent.setType("*/*");
            ArrayList<Uri> files = new ArrayList<>();
            // Every element must be a PairHolder whose second value is a Uri.
            for (PairHolder item : (ArrayList<PairHolder>) items) {
                files.add((Uri) item.second);
            }
            shareIntent.putParcelableArrayListExtra("android.intent.extra.STREAM", files);
        }
    }
}
