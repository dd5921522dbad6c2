package com.brirolia.mindly.highlights;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import java.util.List;

import app.color.Idea;
import app.document.IdeaDocument;
import app.document.IdeaProxy;
import app.document.PersistenceController;
import app.document.SearchResult;
import app.util.AppController;
import app.util.Logger;
import com.brirolia.mindly.base.CloseBar;
import com.brirolia.mindly.base.OnCloseListener;
import com.brirolia.mindly.mindmap.MindmapNode;
import com.brirolia.mindly.mindmap.MindmapDelegate;
import com.brirolia.mindly.mindmap.MindmapView;
import com.brirolia.mindly.mindmap.TouchableGraphView;

/**
 * The search screen: a close bar, the search bar and, below them, the documents whose ideas match
 * the words searched for (Enter searches), best first, in an IdeaListView. A tap on a document
 * opens it here as a mind map whose matching ideas are lit (Enter lights those of new words), and a
 * tap on an idea of the map shows the document's solar system with that idea at its centre. The
 * search bar's back button leaves the document for the results.
 */
public final class SearchViewFragment extends Fragment implements ActivityHost, OnCloseListener, MindmapDelegate {
    private static final String TAG = "SearchViewFragment";

    /** The state the screen starts in: the results, no document open. */
    public static final int INITIAL_STATE = 0;

    /** Set until the first draw, which then focuses the search field. */
    public boolean active;
    public ProgressBar progressBar;
    public CloseBar layoutHelper;
    public SearchBarView searchBar;
    public IdeaListView ideaListView;
    /** The document open as a map, or null while the results are shown. */
    public IdeaDocument currentDocument;
    /** The running search, as PersistenceController.scheduleDocumentTask returned it. */
    public Object searchHandle;
    public MindmapView mapView;

    private HighlightsPaneView paneView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.logInfo(TAG, ">>onCreateView");
        paneView = new HighlightsPaneView(this);
        ideaListView = new IdeaListView(this);
        paneView.addView(ideaListView);
        String fileUrl = getArguments() != null ? getArguments().getString("fileURL") : null;
        if (fileUrl != null) {
            drillDownTo(fileUrl, false);
        }
        return paneView;
    }

    /** Shows the found documents, best first; their proxies come from the library. */
    public void showResults(List results) {
        Logger.logInfo(TAG, "--showResults: " + results.size() + " documents found");
        PersistenceController controller = PersistenceController.getInstance();
        ideaListView.ideaEntries.clear();
        for (Object result : results) {
            IdeaProxy proxy = controller.findDocument(((SearchResult) result).key);
            if (proxy != null) {
                ideaListView.ideaEntries.add(proxy);
            }
        }
        ideaListView.scrollOffset = 0.0f;
        ideaListView.refreshVisibleRows(0);
    }

    /** Opens the document with the file URL; switchToDocument shows it once it is loaded. */
    public void drillDownTo(String fileUrl, boolean animated) {
        Logger.logInfo(TAG, ">>drillDownTo: " + fileUrl + " (animated: " + animated + ")");
        ((MainActivity) getActivity()).openDocument(fileUrl, new AppController(this, 20));
    }

    /** Shows the document as a map in place of the results, its ideas that match lit. */
    public void switchToDocument(IdeaDocument document) {
        removeMap();
        currentDocument = document;
        ideaListView.setHidden(true);
        mapView = TouchableGraphView.createForIdea(document.idea);
        mapView.setDelegate(this);
        paneView.addView(mapView);
        searchBar.backButton.setHidden(false);
        searchBar.requestLayout();
    }

    /** Leaves the open document for the results. */
    public void switchToResults() {
        removeMap();
        currentDocument = null;
        ideaListView.setHidden(false);
        searchBar.backButton.setHidden(true);
        searchBar.requestLayout();
    }

    private void removeMap() {
        if (mapView != null) {
            mapView.removeFromSuperview();
            mapView = null;
        }
    }

    /**
     * An idea is lit when its title, note or link holds the words searched for; the others are
     * handled, which greys them (the active planet).
     */
    @Override
    public boolean shouldHandleNode(MindmapNode node) {
        String text = searchBar.getSearchText();
        Idea idea = node.idea.isLinked() ? node.idea.getLinkedIdea() : node.idea;
        if (text == null || idea == null) {
            return false;
        }
        String query = text.toLowerCase();
        return !(contains(idea.getTitle(), query) || contains(idea.getNote(), query)
                || (idea.getLink() != null && contains(idea.getLink().url, query)));
    }

    private static boolean contains(String term, String query) {
        return term != null && term.toLowerCase().contains(query);
    }

    @Override
    public void onNodeTapped(MindmapNode node) {
        Logger.logInfo(TAG, ">>onNodeTapped: " + node.idea.identifier);
        ((MainActivity) getActivity()).showDocument(currentDocument.fileUrl, node.idea.identifier);
    }

    @Override
    public void onClose() {
        Logger.logInfo(TAG, ">>onClose");
        searchBar.hideKeyboard();
        ((MainActivity) getActivity()).closeFragment(this);
    }
}
