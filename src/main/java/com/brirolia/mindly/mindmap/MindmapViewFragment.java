/*
 * Fragment that shows the mind map for one idea of a document inside an InfoPageView and reports
 * node taps to the MainActivity. Its only inputs are a file URL and an idea identifier, read from
 * the saved state or, on a first start, from a copy of the arguments. If the activity already has
 * the document open, the graph is built at once; otherwise the activity is asked to open it and is
 * handed a holder with this fragment and the identifier. setContent swaps the page view's body for
 * a newly built graph view with this fragment as its delegate.
 */
package com.brirolia.mindly.mindmap;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirolia.mindly.base.CompositeView;
import com.brirolia.mindly.base.InfoPageView;
import com.brirolia.mindly.base.OnCloseListener;
import com.brirolia.mindly.highlights.AppGlobals;
import com.brirolia.mindly.highlights.MainActivity;

import app.document.IdeaDocument;
import app.color.DispatchHolder;
import app.color.Idea;
import app.util.Logger;

/**
 * MindmapViewFragment shows a mind map of an idea and talks to a MainActivity
 */

public final class MindmapViewFragment extends Fragment implements OnCloseListener, MindmapDelegate {

    /**
     * Created in onCreateView, and setContent writes into it, so onCreateView has to run before
     * setContent.
     */
    public InfoPageView view;
    public IdeaDocument document;

    public Idea idea;

    public static final int defaultMode = 0;


    public MindmapViewFragment() {

        Logger.logInfo("MindmapViewFragment", ">>MindmapViewFragment: new instance");

        setHasOptionsMenu(false);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.logInfo("MindmapViewFragment", ">>onCreate for MindmapViewFragment: savedInstanceState=" + savedInstanceState);
    }


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.logInfo("MindmapViewFragment", ">>onCreateView for MindmapViewFragment");
        view = new InfoPageView(this);
        return view;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.logInfo("MindmapViewFragment", ">>onActivityCreated for MindmapViewFragment");

        // Copying the arguments lets the reads below use one Bundle whether or not state was
        // saved; on a first start getArguments must be non-null.
        if (null == savedInstanceState) {
            Logger.logInfo("MindmapViewFragment", "--onActivityCreated: NULL savedInstanceState -> starting fragment first time");
            // fragment is starting for the first time - use arguments
            savedInstanceState = (Bundle) getArguments().clone();
        }
        String fileURL = savedInstanceState.getString("fileURL");
        String ideaIdentifier = savedInstanceState.getString("ideaIdentifier");

        Logger.logInfo("MindmapViewFragment", "--onActivityCreated: savedInstanceState contains fileURL=" + fileURL + ", ideaIdentifier=" + ideaIdentifier);

        // The cast requires the hosting activity to be a MainActivity.
        document = ((MainActivity) getActivity()).getOpenDocument(fileURL);
        if (document != null) {
            setContent(document, ideaIdentifier);
        } else {
            Logger.logInfo("MindmapViewFragment", "--onActivityCreated: no idea document available - will ask for one");
            ((MainActivity) getActivity()).openDocument(fileURL, new DispatchHolder(18, this, ideaIdentifier));
        }
    }

    public final void setContent(IdeaDocument document, String ideaIdentifier) {
        Logger.logInfo("MindmapViewFragment", ">>setContent: we have an idea document");
        this.document = document;
        // An identifier that is not found falls back to the document's root idea.
        idea = document.idea.findIdea(ideaIdentifier);
        if (idea != null) {
            Logger.logInfo("MindmapViewFragment", "--onActivityCreated: we found our idea within the document");
        } else {
            Logger.logError("MindmapViewFragment", "--onActivityCreated: ERROR: Could not found idea within the document, displaying root idea instead");
            idea = this.document.idea;
        }

        // replace the graph view shown in the page view
        InfoPageView pageView = view;
        Idea shownIdea = idea;
        // Any previous graph is removed before the new one is added, so repeated setContent calls
        // leave a single graph in the page.
        CompositeView oldView = (MindmapView) pageView.body;
        if (oldView != null) {
            oldView.removeFromSuperview();
        }
        MindmapView graphView = TouchableGraphView.createForIdea(shownIdea);
        pageView.body = graphView;
        // The host cast expects the page view to have been built with this fragment, as
        // onCreateView does.
        graphView.setDelegate((MindmapViewFragment) pageView.host);
        pageView.addView((MindmapView) pageView.body);
    }

    @Override
    public final void onStart() {
        super.onStart();
        Logger.logInfo("MindmapViewFragment", ">>onStart for SolarSystemViewFragment");
    }

    @Override
    public final void onResume() {
        super.onResume();
        Logger.logInfo("MindmapViewFragment", ">>onResume for MindmapViewFragment=");
    }

    @Override
    public final void onPause() {
        super.onPause();
        AppGlobals.markActivity();
        Logger.logInfo("MindmapViewFragment", ">>onPause for MindmapViewFragment");
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        Logger.logInfo("MindmapViewFragment", ">>onDetach for MindmapViewFragment");
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.logInfo("MindmapViewFragment", ">>onSaveInstanceState for MindmapViewFragment");
        // Without a loaded document and idea, the original arguments are saved instead, so a
        // restore reads the same two keys.
        if (document != null && idea != null) {
            Logger.logInfo("MindmapViewFragment", "--onSaveInstanceState: storing fileURL=" + document.fileUrl + ", ideaIdentifier=" + idea.identifier);
            outState.putString("fileURL", document.fileUrl);
            outState.putString("ideaIdentifier", idea.identifier);
        } else {
            Logger.logWarning("MindmapViewFragment", "--onSaveInstanceState: WARNING - just storing our initial arguments");
            Bundle arguments = getArguments();
            if (arguments != null) {
                outState.putAll(arguments);
            }
        }
    }


    @Override
    public final void onClose() {
        // Closing calls showIdea with a null identifier, while a node tap passes the tapped node's
        // identifier.
        Logger.logInfo("MindmapViewFragment", ">>pleaseCloseTheView in Callback");
        ((MainActivity)getActivity()).showIdea(this, null);
    }

    @Override
    public final boolean shouldHandleNode(MindmapNode node) {
        // Returning false declines every node.
        return false;
    }

    @Override
    public final void onNodeTapped(MindmapNode node) {
        Logger.logInfo("MindmapViewFragment", ">>handleTapOnGraphNode");
        ((MainActivity)getActivity()).showIdea(this, node.idea.identifier);
    }

}
