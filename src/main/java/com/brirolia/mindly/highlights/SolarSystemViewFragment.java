/*
 * Shows one idea of an open IdeaDocument as a solar system, with that idea in the centre and its
 * direct children as planets, and keeps document, view and edits in step. onResume rebuilds state
 * from the AppGlobals bundle that onPause writes plus the fragment arguments, then calls
 * setContent and registers event listeners that onPause removes. drillDown and drillUp swap in a
 * new SolarSystemView under animation, pushing and popping saved view states. Edits go through an
 * inline IdeaEditorView or an activity editor, tracked by mIdeaEditingAction, and changes end in
 * PersistenceController.updateDocument with interaction switched off.
 */
package com.brirolia.mindly.highlights;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.BaseBundle;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.print.PrintManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.DelegateHolder;

import app.color.ColorTheme;
import app.color.ContentHash;
import app.color.DispatchHolder;
import app.color.Idea;
import app.color.ThemeColor;
import app.export.PdfPrintAdapter;
import app.icons.ColorSelection;
import app.icons.IconChangeListener;
import app.icons.IdeaEditorView;
import app.crashlytics.ByteStringFactory;
import app.crashlytics.EventBundleHolder;
import app.crashlytics.NameValuePair;
import app.document.IdeaDocument;
import app.document.IdeaProxy;
import app.document.PersistenceController;
import app.document.StorageListener;
import app.util.AppController;
import app.util.BooleanCallback;
import app.util.Logger;
import callbacks.IndexedCallback;
import util.MindmapUtils;

import com.brirolia.mindly.base.CompositeView;
import com.brirolia.mindly.base.PictureCaptureHost;
import com.brirolia.mindly.base.PictureCaptureUtility;
import com.brirolia.mindly.base.SolarAppearanceView;
import com.brirolia.mindly.base.SolarDrillMovieView;
import listeners.IndexedListener;
import events.MindmapDrillEvent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public final class SolarSystemViewFragment extends Fragment implements FragmentHost, StorageListener, PictureCaptureHost, SharedPreferences.OnSharedPreferenceChangeListener, IconChangeListener {
    public static final int NO_STATE = 0;
    public final PictureCaptureUtility activityResultDispatcher;
    /**
     * Null until setContent or onResume supplies an open document; most actions below log an error
     * and stop while it is null.
     */
    public IdeaDocument mIdeaDocument;
    /**
     * Docked into the solar system view at the next onResume that finds the document, then cleared
     * so it is docked once.
     */
    public Idea mPendingIdea;
    public boolean mIsResumed;
    /**
     * The idea the user navigated to; it can be a link, and its identifier is what onPause saves
     * and onResume restores.
     */
    public Idea mSelectedIdea;
    /**
     * Whose children the planets show: the link target when mSelectedIdea is a link, otherwise the
     * same idea.
     */
    public Idea mSolarSystemIdea;
    /**
     * setContent, drillDown and drillUp each replace it with a new instance.
     */
    public SolarSystemView mSolarSystemView;
    /**
     * The edit in progress, either "edit" with fileURL and ideaIdentifier or "new" with
     * insertionIndex; handleIdeaEditorResult accepts only results whose extras equal it.
     */
    public Bundle mIdeaEditingAction;
    /**
     * Saved in the state bundle, so a startEditing argument opens the editor only once even across
     * pauses.
     */
    public boolean mDidEverStartEditing = false;
    public SolarSystemContainer mContentView;
    public OverlayView mOverlayView;
    /**
     * Non-null while the inline editor is shown; the solar system view then takes no user
     * interaction.
     */
    public IdeaEditorView mIdeaEditorView;
    // Saved states of the parent solar systems, most recent first, restored when drilling up
    public final ArrayList parentSolarSystemStates;

    /**
     * Runs for every instance, including ones the framework recreates, so the drill-up stack
     * starts empty and state returns only through onResume.
     */
    public SolarSystemViewFragment() {
        Logger.logInfo("SolarSystemViewFragment", ">>SolarSystemViewFragment: new instance");
        this.parentSolarSystemStates = new ArrayList<>();
        this.activityResultDispatcher = new PictureCaptureUtility(this);
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        Logger.logInfo("SolarSystemViewFragment", ">>onActivityCreated for SolarSystemViewFragment");
    }

    @Override
    public final void onCancelled() {
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Paired with the unregister in onDetach, so storage callbacks such as onError and
        // onDocumentLoaded reach the fragment from creation to detach, also while paused.
        PersistenceController.getInstance().registerListener(this);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Logger.logInfo("SolarSystemViewFragment", ">>onCreateView for SolarSystemViewFragment");
        // A new container on each view creation; setContent inserts the solar system view at index
        // 0 so the editor and overlay added later lie above it.
        SolarSystemContainer solarSystemContainer = new SolarSystemContainer(this);
        this.mContentView = solarSystemContainer;
        return solarSystemContainer;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        PersistenceController.getInstance().unregisterListener(this);
        AppController.getInstance().unregister(this);
    }

    @Override
    public final void onDocumentSaved(IdeaProxy ideaProxy) {
    }

    @Override
    public final void onError(String str) {
        IdeaDocument ideaDocument = this.mIdeaDocument;
        // Only an error whose string equals this document's fileUrl closes the fragment; errors
        // for other files, or before a document is set, are ignored.
        if (ideaDocument != null && ideaDocument.fileUrl.equals(str)) {
            ((MainActivity) getActivity()).closeFragment(this);
        }
    }

    @Override
    public final void onFinished() {
    }

    @Override
    public final void onDocumentLoaded(IdeaProxy ideaProxy) {
        Logger.logInfo("SolarSystemViewFragment", ">>documentUpdated in SolarSystemViewFragment");
        // A reload of this document reopens it through MainActivity with a
        // SolarSystemDocumentListener for this fragment; loads of other files are ignored.
        if (this.mIdeaDocument != null && ideaProxy.fileUrl.equals(this.mIdeaDocument.fileUrl)) {
            ((MainActivity) getActivity()).openDocument(ideaProxy.fileUrl, new SolarSystemDocumentListener(this));
        }
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String str) {
    }

    @Override
    public final void onStatusChanged(String str, boolean done) {
        Logger.logInfo("SolarSystemViewFragment", ">>batchUpdateDone in SolarSystemViewFragment");
    }

    public final int nextIndex(int i) {
        // Wraps to 0 after the last child: with 3 children, index 1 gives 2 and index 2 gives 0;
        // without children the answer is 0.
        if (this.mSolarSystemIdea.children.size() < 1) {
            return 0;
        }
        return (i + 1) % this.mSolarSystemIdea.children.size();
    }

    // Position of the child idea with the given identifier, or Integer.MIN_VALUE if absent
    public final int indexOfIdea(String str) {
        int i = 0;
        for (Idea idea : this.mSolarSystemIdea.children) {
            // Compares ignoring case and returns the first match; Integer.MIN_VALUE can never be a
            // real index, so callers test for it.
            if (idea.identifier.equalsIgnoreCase(str)) {
                return i;
            }
            i++;
        }
        i = Integer.MIN_VALUE;
        return i;
    }

    public final void updateSolarSystemAndSaveDocument(BooleanCallback booleanCallback) {
        Logger.logInfo("SolarSystemViewFragment", ">>updateSolarSystemAndSaveDocument");
        // Without a document the callback gets false at once and nothing is saved.
        if (this.mIdeaDocument == null) {
            Logger.logError("SolarSystemViewFragment", "ERROR: should not happen, no idea document");
            booleanCallback.onResult(false);
            return;
        }
        PersistenceController instance = PersistenceController.getInstance();
        // Interaction goes off before the update starts; the DispatchHolder built with code 16
        // carries this fragment and the caller's callback to the update.
        this.mSolarSystemView.setUserInteractionState(false);
        instance.updateDocument(this.mIdeaDocument, new DispatchHolder(16, this, booleanCallback));
    }

    public final void setContent(IdeaDocument ideaDocument, String str) {
        Idea idea;
        Logger.logInfo("SolarSystemViewFragment", ">>setContent: we have an idea document, ideaIdentifier=" + str);
        this.mIdeaDocument = ideaDocument;
        // The pictures of the document are loaded from the attachments; each planet redraws as its
        // picture arrives (SolarSystemEventListener variant 1).
        ideaDocument.idea.ensureLoaded();
        // An identifier not found in the tree falls back to the root idea.
        Idea findDescendant = ideaDocument.idea.findDescendant(str);
        this.mSelectedIdea = findDescendant;
        if (findDescendant == null) {
            Logger.logError("SolarSystemViewFragment", "--setContent: ERROR: Could not found idea within the document, displaying root idea instead");
            this.mSelectedIdea = this.mIdeaDocument.idea;
        }
        // For a link the planets come from its target, while mSelectedIdea and the new view still
        // get the link itself.
        if (this.mSelectedIdea.isLink()) {
            idea = this.mSelectedIdea.getLinkTarget();
        } else {
            idea = this.mSelectedIdea;
        }
        this.mSolarSystemIdea = idea;
        SolarSystemView solarSystemView = this.mSolarSystemView;
        if (solarSystemView != null) {
            // The old view is detached only if it is attached to a window, and its reference is
            // dropped either way.
            if (solarSystemView.isAttachedToWindow()) {
                this.mSolarSystemView.removeFromSuperview();
            }
            this.mSolarSystemView = null;
        }
        SolarSystemView solarSystemView2 = new SolarSystemView(this, this.mIdeaDocument.fileUrl, this.mSelectedIdea);
        this.mSolarSystemView = solarSystemView2;
        // Index 0 keeps the view beneath any editor or overlay already in the container.
        this.mContentView.addView(solarSystemView2, 0);
        this.mSolarSystemView.requestFocusFromTouch();
        int i = AppGlobals.fontSizeFactor;
    }

    public final boolean isCurrentDocument(String str) {
        if (str == null || this.mIdeaDocument == null || !str.equals(this.mIdeaDocument.fileUrl)) {
            return false;
        }
        return true;
    }

    @Override
    public final void onPause() {
        Idea idea;
        Logger.logInfo("SolarSystemViewFragment", ">>onPause for SolarSystemViewFragment");
        super.onPause();
        AppGlobals.markActivity();
        this.mIsResumed = false;
        // Ends the event registrations that onResume makes, so they are active only while resumed.
        AppController.getInstance().unregister(this);
        this.mContentView.deactivate();
        // State goes into the AppGlobals bundle for this fragment's key rather than the
        // framework's instance state; onResume reads it back with getOrCreateBundle under the same
        // key.
        Bundle putEmptyStateBundle = AppGlobals.putEmptyStateBundle("SolarSystemViewFragment");
        Idea idea2 = this.mSelectedIdea;
        if (idea2 != null) {
            putEmptyStateBundle.putString("ideaIdentifier", idea2.identifier);
        }
        putEmptyStateBundle.putBoolean("mDidEverStartEditing", this.mDidEverStartEditing);
        Bundle bundle = this.mIdeaEditingAction;
        if (bundle != null) {
            putEmptyStateBundle.putBundle("mIdeaEditingAction", bundle);
        }
        IdeaDocument ideaDocument = this.mIdeaDocument;
        // fileURL is stored only when both a document and a selection exist; the identifier
        // written above is rewritten with the same value.
        if (!(ideaDocument == null || (idea = this.mSelectedIdea) == null)) {
            Logger.logInfo("SolarSystemViewFragment", "--onPause: storing fileURL=" + ideaDocument.fileUrl + ", ideaIdentifier=" + idea.identifier);
            putEmptyStateBundle.putString("fileURL", ideaDocument.fileUrl);
            putEmptyStateBundle.putString("ideaIdentifier", idea.identifier);
        }
        SolarSystemView solarSystemView = this.mSolarSystemView;
        if (solarSystemView != null) {
            // The view's own state, handed to restoreState in onResume after setContent has built
            // a fresh view.
            putEmptyStateBundle.putBundle("mSolarSystemView", solarSystemView.saveState());
        }
        IdeaEditorView ideaEditorView = this.mIdeaEditorView;
        if (ideaEditorView != null) {
            putEmptyStateBundle.putBundle("mIdeaEditorView", ideaEditorView.serializeState());
        }
        PreferenceManager.getDefaultSharedPreferences(AppGlobals.appContext).unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public final void onResume() {
        BaseBundle baseBundle;
        super.onResume();
        Logger.logInfo("SolarSystemViewFragment", ">>onResume for SolarSystemViewFragment=");
        AppGlobals.analyticsHolder.logScreenView("SolarSystem");
        if (getArguments() == null) {
            baseBundle = new Bundle();
        } else {
            baseBundle = getArguments();
        }
        Bundle orCreateBundle = AppGlobals.getOrCreateBundle("SolarSystemViewFragment");
        this.mIdeaEditingAction = orCreateBundle.getBundle("mIdeaEditingAction");
        // The file comes from the arguments only, while the idea identifier prefers the saved
        // state and falls back to the arguments.
        String string = baseBundle.getString("fileURL");
        String string2 = orCreateBundle.getString("ideaIdentifier", baseBundle.getString("ideaIdentifier"));
        this.mDidEverStartEditing = orCreateBundle.getBoolean("mDidEverStartEditing");
        // The view left from before the pause; setContent below replaces mSolarSystemView when the
        // document is open.
        SolarSystemView solarSystemView = this.mSolarSystemView;
        if (orCreateBundle.containsKey("mIdeaEditorView")) {
            // Any current editor goes first, so only the one rebuilt from the saved bundle is in
            // the container.
            removeIdeaEditorView();
            this.mIdeaEditorView = new IdeaEditorView(orCreateBundle.getBundle("mIdeaEditorView"));
            this.mIdeaEditorView.setDelegate(this);
            this.mContentView.addView(this.mIdeaEditorView);
        }
        if (solarSystemView != null) {
            solarSystemView.setUserInteractionState(this.mIdeaEditorView == null);
        }
        Logger.logInfo("SolarSystemViewFragment", "--onResume: state contains fileURL=" + string + ", ideaIdentifier=" + string2);
        // getOpenDocument decides the path: an open document is shown at once, otherwise
        // MainActivity is asked to open it.
        this.mIdeaDocument = ((MainActivity) getActivity()).getOpenDocument(string);
        IdeaDocument ideaDocument = this.mIdeaDocument;
        if (ideaDocument != null) {
            setContent(ideaDocument, string2);
            this.mSolarSystemView.restoreState(orCreateBundle.getBundle("mSolarSystemView"));
            this.mIsResumed = true;
            Idea idea = this.mPendingIdea;
            if (idea != null) {
                this.mSolarSystemView.addIdeaToDock(idea);
                this.mPendingIdea = null;
            }
            if (baseBundle.getBoolean("startEditing")) {
                Log.d("SolarSystemViewFragment", "--onResume: Arguments contain startEditing command");
                if (!this.mDidEverStartEditing) {
                    Log.d("SolarSystemViewFragment", "--onResume: Seems we have never started editing ... doing now");
                    this.mDidEverStartEditing = true;
                    startEditingIdea(this.mIdeaDocument.idea);
                }
            }
        } else {
            // IndexedCallback variant 10 carries the wanted identifier and the saved state bundle
            // into the open request.
            Logger.logInfo("SolarSystemViewFragment", "--onResume: no idea document available - will ask for one");
            ((MainActivity) getActivity()).openDocument(string, new IndexedCallback(this, string2, orCreateBundle, 10));
        }
        // Activation, the preference listener and the four event registrations are all undone in
        // onPause.
        this.mContentView.activate();
        PreferenceManager.getDefaultSharedPreferences(AppGlobals.appContext).registerOnSharedPreferenceChangeListener(this);
        // Each event type gets its own listener: drill events, ByteStringFactory (variant 2),
        // EventBundleHolder (variant 0) and Idea (variant 1).
        AppController.getInstance().register(this, MindmapDrillEvent.class, new SolarSystemDrillListener(this));
        AppController.getInstance().register(this, ByteStringFactory.class, new SolarSystemEventListener(this, 2));
        AppController.getInstance().register(this, EventBundleHolder.class, new SolarSystemEventListener(this, 0));
        AppController.getInstance().register(this, Idea.class, new SolarSystemEventListener(this, 1));
    }

    public final void drillDown(String str) {
        Idea idea;
        IdeaDocument ideaDocument = this.mIdeaDocument;
        // Without a document, or when the identifier is not a direct child of the current solar
        // system, nothing changes.
        if (ideaDocument == null) {
            Logger.logError("SolarSystemViewFragment", "ERROR: should not happen, no idea document");
            return;
        }
        Idea findChild = this.mSolarSystemIdea.findChild(str);
        if (findChild == null) {
            Logger.logWarning("SolarSystemViewFragment", "LOGIC ERROR: Could not find idea with identifier " + str + " for drill-down");
            return;
        }
        this.mSelectedIdea = findChild;
        if (findChild.isLink()) {
            idea = this.mSelectedIdea.getLinkTarget();
        } else {
            idea = this.mSelectedIdea;
        }
        this.mSolarSystemIdea = idea;
        this.mSolarSystemView.setUserInteractionState(false);
        SolarSystemView solarSystemView = new SolarSystemView(this, ideaDocument.fileUrl, this.mSelectedIdea);
        // The new view and both movies get exactly the
        // current view's size.
        int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(this.mSolarSystemView.getWidth(), View.MeasureSpec.EXACTLY);
        int makeMeasureSpec2 = View.MeasureSpec.makeMeasureSpec(this.mSolarSystemView.getHeight(), View.MeasureSpec.EXACTLY);
        solarSystemView.measure(makeMeasureSpec, makeMeasureSpec2);
        this.mContentView.addView(solarSystemView);
        SolarAppearanceView createOpeningMovie = solarSystemView.createOpeningMovie(false);
        solarSystemView.addView(createOpeningMovie, 0);
        createOpeningMovie.measure(makeMeasureSpec, makeMeasureSpec2);
        // The leaving view builds the drill movie from the tapped child; the crowded flag counts
        // the arriving level's children, since mSolarSystemIdea already points there, so 7
        // children give true.
        SolarDrillMovieView createDrillDownMovie = this.mSolarSystemView.createDrillDownMovie(str, this.mSolarSystemIdea.children.size() > 6);
        solarSystemView.addView(createDrillDownMovie);
        createDrillDownMovie.measure(makeMeasureSpec, makeMeasureSpec2);
        SolarSystemView solarSystemView2 = this.mSolarSystemView;
        // Drilling root to A to B leaves [A's state, root's state], so leaving B restores A's
        // layout.
        this.parentSolarSystemStates.add(0, solarSystemView2.saveState());
        // Taken out of the container but still handed, with the movie and the new view, to
        // IndexedListener variant 5.
        this.mSolarSystemView.removeFromSuperview();
        this.mSolarSystemView = solarSystemView;
        createOpeningMovie.animateAppear(new DockAnimationListener(createOpeningMovie, 0));
        this.mSolarSystemView.hideContent(true);
        createDrillDownMovie.startAnimation(new IndexedListener(this, createDrillDownMovie, solarSystemView2, solarSystemView, 5));
    }

    public final void drillUp() {
        this.mSolarSystemView.setUserInteractionState(false);
        // At the root, with no parent, the fragment is closed instead of animating.
        if (this.mSelectedIdea.getParent() != null) {
            // The parent of the selected idea, which for a link is the link's own parent, not the
            // target's.
            Idea parent = this.mSelectedIdea.getParent();
            SolarSystemView solarSystemView = new SolarSystemView(this, this.mIdeaDocument.fileUrl, parent);
            int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(this.mSolarSystemView.getWidth(), View.MeasureSpec.EXACTLY);
            int makeMeasureSpec2 = View.MeasureSpec.makeMeasureSpec(this.mSolarSystemView.getHeight(), View.MeasureSpec.EXACTLY);
            solarSystemView.measure(makeMeasureSpec, makeMeasureSpec2);
            ArrayList arrayList = this.parentSolarSystemStates;
            // Restores the state pushed by the matching drillDown; when the fragment opened deep
            // in the tree the list is empty and the view keeps its default state.
            if (!arrayList.isEmpty()) {
                solarSystemView.restoreState((Bundle) arrayList.remove(0));
                solarSystemView.updateLayout();
            }
            this.mContentView.addView(solarSystemView);
            // Mirror of drillDown: the leaving view supplies the opening movie with true, and the
            // arriving view a reversed drill movie keyed by the idea being left.
            SolarAppearanceView createOpeningMovie = this.mSolarSystemView.createOpeningMovie(true);
            createOpeningMovie.measure(makeMeasureSpec, makeMeasureSpec2);
            // Counted before mSolarSystemIdea moves up, so it reflects the deeper level, the same
            // level drillDown measured.
            boolean crowded = this.mSolarSystemIdea.children.size() > 6;
            Idea idea = this.mSelectedIdea;
            String str = idea.identifier;
            SolarDrillMovieView createDrillDownMovie = solarSystemView.createDrillDownMovie(str, crowded);
            createDrillDownMovie.reversed = true;
            createDrillDownMovie.measure(makeMeasureSpec, makeMeasureSpec2);
            solarSystemView.addView(createDrillDownMovie, 0);
            solarSystemView.addView(createOpeningMovie);
            this.mSelectedIdea = parent;
            this.mSolarSystemIdea = parent;
            SolarSystemView solarSystemView2 = this.mSolarSystemView;
            this.mSolarSystemView = solarSystemView;
            createOpeningMovie.animateAppear(new DockAnimationListener(createOpeningMovie, 1));
            this.mSolarSystemView.hideContent(true);
            createDrillDownMovie.startAnimation(new IndexedListener(this, solarSystemView, createDrillDownMovie, solarSystemView2, 6));
            return;
        }
        ((MainActivity) getActivity()).closeFragment(this);
    }

    public final void deleteIdea(String fileUrl, String ideaIdentifier, BooleanCallback booleanCallback) {
        // Tries three places in turn: a planet of the current solar system, any idea of this
        // document, then another document; a null fileUrl counts as another document.
        IdeaDocument ideaDocument = this.mIdeaDocument;
        boolean otherDocument = false;
        if (ideaDocument == null) {
            Logger.logError("SolarSystemViewFragment", "ERROR: should not happen, no idea document");
            booleanCallback.onResult(false);
            return;
        }
        if (fileUrl == null || !fileUrl.equals(ideaDocument.fileUrl)) {
            otherDocument = true;
        }
        Idea ideaInDocument = null;
        Idea ideaInSolarSystem;
        if (otherDocument) {
            ideaInSolarSystem = null;
        } else {
            ideaInSolarSystem = this.mSolarSystemIdea.findChild(ideaIdentifier);
        }
        if (ideaInSolarSystem != null) {
            Logger.logInfo("SolarSystemViewFragment", "CASE: Idea to delete IS within our solarsystem");
            // Read before removal, because the view needs the planet's old slot and indexOf would
            // give -1 afterwards.
            int indexOf = this.mSolarSystemIdea.children.indexOf(ideaInSolarSystem);
            ideaInSolarSystem.removeFromParent();
            this.mSolarSystemView.removeIdea(indexOf);
            updateSolarSystemAndSaveDocument(booleanCallback);
            return;
        }
        if (!otherDocument) {
            // Searches the whole tree from the root; the view is left alone because such an idea
            // is not a planet here.
            ideaInDocument = this.mSolarSystemIdea.getRoot().findDescendant(ideaIdentifier);
        }
        if (ideaInDocument != null) {
            Logger.logInfo("SolarSystemViewFragment", "CASE: Idea to delete IS within our document (but not in our solar system)");
            ideaInDocument.removeFromParent();
            updateSolarSystemAndSaveDocument(booleanCallback);
        } else {
            Logger.logInfo("SolarSystemViewFragment", "CASE: Idea to delete is NOT within our document");
            // This document is saved first; IndexedListener variant 7 then continues with the
            // caller's callback, file URL and identifier.
            updateSolarSystemAndSaveDocument(new IndexedListener(this, booleanCallback, fileUrl, ideaIdentifier, 7));
        }
    }

    @Override
    public final void onSelectionChanged(IdeaEditorView ideaEditorView, ColorSelection colorSelection, boolean confirmed) {
        // The editor closes first, which also turns interaction back on; a cancelled selection
        // ends here.
        removeIdeaEditorView();
        if (confirmed) {
            BaseBundle bundle = ideaEditorView.luggage;
            // The "new" action comes from createTextualIdea, whose bundle holds only action and
            // insertionIndex.
            if (bundle.getString("action").equals("new")) {
                Idea idea = new Idea(1);
                colorSelection.onIdeaSelected(idea);
                int i = bundle.getInt("insertionIndex");
                // Clamped to the child count: insertionIndex 5 with 3 children inserts at 3, the
                // end; a missing key reads as 0.
                int min = Math.min(i, this.mSolarSystemIdea.children.size());
                this.mSolarSystemIdea.insertChild(idea, min);
                this.mSolarSystemView.insertIdea(idea, min);
                this.mSolarSystemView.setUserInteractionState(false);
                PersistenceController.getInstance().updateDocument(this.mIdeaDocument, new SolarSystemDocumentListener(this));
                return;
            }
            String string = ideaEditorView.luggage.getString("ideaIdentifier");
            Idea idea2 = this.mSolarSystemIdea;
            // The edited idea may be the central idea or one of its direct children; anything else
            // is ignored and nothing is saved.
            Idea idea3 = idea2.identifier.equalsIgnoreCase(string) ? idea2 : idea2.findChild(string);
            if (idea3 != null) {
                colorSelection.onIdeaSelected(idea3);
                if (idea3 == this.mSolarSystemIdea) {
                    // For the central idea the central view is reset and every child planet is
                    // re-applied by index, so 4 children give modifyIdea for 0 to 3.
                    SolarSystemView solarSystemView = this.mSolarSystemView;
                    solarSystemView.centralIdeaView.setIdea(idea3, solarSystemView.fileURL);
                    ArrayList arrayList = idea3.children;
                    int size = arrayList.size();
                    for (int i2 = 0; i2 < size; i2++) {
                        this.mSolarSystemView.modifyIdea((Idea) arrayList.get(i2), i2);
                    }
                } else {
                    // A child refreshes only its own planet, skipped when indexOfIdea reports
                    // MIN_VALUE.
                    int indexOfIdea = indexOfIdea(idea3.identifier);
                    if (indexOfIdea != Integer.MIN_VALUE) {
                        this.mSolarSystemView.modifyIdea(idea3, indexOfIdea);
                    }
                }
                updateSolarSystemAndSaveDocument(new SolarSystemEventListener(this, 1));
            }
        }
    }

    public final void editIdea(String str) {
        // Unlike drillDown, searches all descendants of the current solar system, not only its
        // children.
        Idea findDescendant = this.mSolarSystemIdea.findDescendant(str);
        if (findDescendant == null) {
            Logger.logWarning("SolarSystemViewFragment", "LOGIC ERROR: Could not find idea with identifier " + str + " for editing");
            return;
        }
        startEditingIdea(findDescendant);
    }

    public final void printDocument() {
        if (this.mIdeaDocument == null) {
            Logger.logError("SolarSystemViewFragment", "ERROR: should not happen, no idea document");
            return;
        }
        Activity activity = (MainActivity) getActivity();
        IdeaDocument ideaDocument = this.mIdeaDocument;
        activity.getClass();
        Logger.logInfo("MainActivity", ">>printIdea: doc=" + ideaDocument);
        // The whole document root is printed, not
        // only the current solar system.
        PrintManager printManager = (PrintManager) activity.getSystemService(Context.PRINT_SERVICE);
        int i = AppGlobals.fontSizeFactor;
        // The adapter gets the root idea and the activity; PrintManager.print with null attributes
        // uses the defaults, and the overlay goes once the job is handed over.
        PdfPrintAdapter pdfPrintAdapter = new PdfPrintAdapter();
        pdfPrintAdapter.idea = ideaDocument.idea;
        pdfPrintAdapter.activity = activity;
        printManager.print("Mindly Document", pdfPrintAdapter, null);
        removeOverlay();
    }

    public final void shareDocument() {
        if (this.mIdeaDocument == null) {
            Logger.logError("SolarSystemViewFragment", "ERROR: should not happen, no idea document");
            return;
        }
        MainActivity mainActivity = (MainActivity) getActivity();
        IdeaDocument ideaDocument = this.mIdeaDocument;
        // Passes the root idea's identifier, not the shown level's, together with the document.
        mainActivity.shareDocument(ideaDocument, ideaDocument.idea.identifier);
        removeOverlay();
    }

    /** Search, as the keys, the menu's field and the tablet button ask: with the full version only. */
    public final void openSearch() {
        if (!AppGlobals.isInstallationValid()) {
            return;
        }
        removeOverlay();
        ((MainActivity) getActivity()).openSearch(null);
    }

    public final void openMindmap() {
        if (this.mIdeaDocument == null) {
            Logger.logError("SolarSystemViewFragment", "ERROR: should not happen, no idea document");
            return;
        }
        ((MainActivity) getActivity()).openMindmap(this.mIdeaDocument, this.mSolarSystemIdea.identifier);
        removeOverlay();
    }

    public final void startEditingIdea(Idea idea) {
        // The edit action is built before an editor is chosen, so the inline and the activity
        // editor carry the same bundle that handleIdeaEditorResult later matches; mIdeaDocument
        // must be set.
        String str = idea.identifier;
        Bundle bundle = new Bundle();
        this.mIdeaEditingAction = bundle;
        bundle.putString("fileURL", this.mIdeaDocument.fileUrl);
        this.mIdeaEditingAction.putString("ideaIdentifier", str);
        this.mIdeaEditingAction.putString("action", "edit");
        int i = idea.type;
        // Types 2 and 3 go to the activity's editor; every other type gets the inline
        // IdeaEditorView, with interaction off until removeIdeaEditorView.
        if (i != 3 && i != 2) {
            Bundle bundle2 = this.mIdeaEditingAction;
            removeIdeaEditorView();
            IdeaEditorView ideaEditorView = new IdeaEditorView(bundle2, idea);
            this.mIdeaEditorView = ideaEditorView;
            ideaEditorView.setDelegate(this);
            this.mContentView.addView(this.mIdeaEditorView);
            this.mSolarSystemView.setUserInteractionState(false);
            return;
        }
        ((MainActivity) getActivity()).openIdeaEditor(this.mIdeaEditingAction, idea);
    }

    public final void createTextualIdea(String str) {
        int indexOfIdea;
        int nextIndex;
        // Insertion goes one slot after the named child, wrapping: with 4 children a child at 1
        // gives 2, at 3 gives 0; a null or unknown identifier gives 0.
        if (str != null) {
            indexOfIdea = indexOfIdea(str);
        } else {
            indexOfIdea = Integer.MIN_VALUE;
        }
        if (indexOfIdea == Integer.MIN_VALUE) {
            nextIndex = 0;
        } else {
            nextIndex = nextIndex(indexOfIdea);
        }
        ThemeColor color = this.mSolarSystemIdea.getColor();
        int colorMode = this.mSolarSystemIdea.getColorMode();
        int size = this.mSolarSystemIdea.children.size();
        Logger.logInfo("Idea", ">>createTextualIdeaWithColorRules: parentColorOrNull=" + color + " parentThemeTypeOrNull=" + colorMode + " colorIndex=" + size);
        Idea idea = new Idea(1);
        // With a parent color and a non-zero mode the mode is copied: mode 1 reuses the parent
        // color, others take palette entry child count modulo palette length, so 5 children and 4
        // colors give entry 1.
        if (color != null && colorMode != 0) {
            idea.themeType = colorMode;
            if (colorMode == 1) {
                idea.color = color;
            } else {
                ColorTheme colorTheme = color.palette;
                idea.color = (ThemeColor) colorTheme.colors.get(size % colorTheme.colors.size());
            }
        } else {
            // Otherwise the standard palette is used, so 6 children give tileAt(2, 0), with
            // themeType 1.
            ColorTheme.getStandardPalette().getClass();
            idea.color = ColorTheme.getStandardPalette().tileAt(size % 4, 0);
            idea.themeType = 1;
        }
        Bundle bundle = new Bundle();
        // Replaces any earlier pending action; no identifier is stored because the idea joins the
        // tree only when onSelectionChanged inserts it.
        this.mIdeaEditingAction = bundle;
        bundle.putInt("insertionIndex", nextIndex);
        this.mIdeaEditingAction.putString("action", "new");
        Bundle bundle2 = this.mIdeaEditingAction;
        removeIdeaEditorView();
        IdeaEditorView ideaEditorView = new IdeaEditorView(bundle2, idea);
        this.mIdeaEditorView = ideaEditorView;
        ideaEditorView.setDelegate(this);
        this.mContentView.addView(this.mIdeaEditorView);
        this.mSolarSystemView.setUserInteractionState(false);
    }

    public final void removeIdeaEditorView() {
        CompositeView compositeView = this.mIdeaEditorView;
        // Does nothing without an editor; interaction is restored only when an editor was removed.
        if (compositeView != null) {
            compositeView.removeFromSuperview();
            this.mIdeaEditorView = null;
            this.mSolarSystemView.setUserInteractionState(true);
        }
    }

    public final int removeIdeaForMoving(Idea idea, int i) {
        Logger.logInfo("SolarSystemViewFragment", ">>removeIdeaForMoving: " + idea);
        // Returns the target index adjusted for the removal: an idea at 1 moving to 4 gives 3, as
        // later slots shift down; targets at or before 1 stay.
        int indexOf = this.mSolarSystemIdea.children.indexOf(idea);
        // Ideas that are not planets here leave the view and the index untouched, but are still
        // removed from their parent below.
        if (indexOf > -1) {
            Logger.logInfo("SolarSystemViewFragment", "--removeIdeaForMoving: removing from SolarSystemView as well ");
            this.mSolarSystemView.removeIdea(indexOf);
            if (i > indexOf) {
                i--;
            }
        }
        Idea parent = idea.getParent();
        if (parent.type == 4) {
            throw new RuntimeException("Cannot remove idea from within LINK");
        }
        parent.children.remove(idea);
        return i;
    }

    /**
     * Adds a duplicate of idea to the children of the child at index i, so i must be a valid child
     * index. The flag passed to duplicate is whether str names this document.
     */
    public final void copyIdeaInside(int i, Idea idea, BooleanCallback booleanCallback, String str) {
        Logger.logInfo("SolarSystemViewFragment", ">>copyIdeaInside");
        Idea duplicate = idea.duplicate(isCurrentDocument(str));
        Idea idea2 = this.mSolarSystemIdea.children.get(i);
        idea2.add(duplicate);
        this.mSolarSystemView.modifyIdea(idea2, i);
        updateSolarSystemAndSaveDocument(booleanCallback);
    }

    public static void handleIdeaEditorResult(SolarSystemViewFragment solarSystemViewFragment, EventBundleHolder eventBundleHolder) {
        solarSystemViewFragment.getClass();
        Logger.logInfo("SolarSystemViewFragment", ">>handleIdeaEditorResult: result=" + eventBundleHolder);
        // A result applies only while an action is pending and its extras equal that action; a
        // match clears the action, so a repeated result is ignored.
        Bundle bundle = solarSystemViewFragment.mIdeaEditingAction;
        if (bundle == null) {
            Logger.logWarning("SolarSystemViewFragment", "SolarSystemViewFragment is not waiting for IdeaEditingResultEvent. Ignoring.");
            return;
        }
        if (!MindmapUtils.bundlesEqual(eventBundleHolder.extras, bundle)) {
            Logger.logError("SolarSystemViewFragment", "ERROR: We found mismatching mIdeaEditorAction: [" + solarSystemViewFragment.mIdeaEditingAction.toString() + "], luggage=[" + eventBundleHolder.extras + "]");
            return;
        }
        Logger.logInfo("SolarSystemViewFragment", "Got response for mIdeaEditorAction: " + solarSystemViewFragment.mIdeaEditingAction);
        solarSystemViewFragment.mIdeaEditingAction = null;
        if (eventBundleHolder.pending) {
            if (eventBundleHolder.extras.getString("action").equals("edit")) {
                String string = eventBundleHolder.extras.getString("ideaIdentifier");
                Idea idea = solarSystemViewFragment.mSolarSystemIdea;
                // The central idea or a direct child; for the central idea indexOfIdea gives
                // MIN_VALUE, so only the save runs.
                Idea idea2 = idea.identifier.equalsIgnoreCase(string) ? idea : idea.findChild(string);
                if (idea2 != null) {
                    eventBundleHolder.onIdeaSelected(idea2);
                    int indexOfIdea = solarSystemViewFragment.indexOfIdea(idea2.identifier);
                    if (indexOfIdea != Integer.MIN_VALUE) {
                        solarSystemViewFragment.mSolarSystemView.modifyIdea(idea2, indexOfIdea);
                    }
                    solarSystemViewFragment.updateSolarSystemAndSaveDocument(new SolarSystemDrillListener(solarSystemViewFragment));
                }
            }
            // "new_web_link" makes an idea of type 3 and docks it; the document is not saved here.
            if (eventBundleHolder.extras.getString("action").equals("new_web_link")) {
                Idea idea3 = new Idea(3);
                eventBundleHolder.onIdeaSelected(idea3);
                solarSystemViewFragment.mSolarSystemView.addIdeaToDock(idea3);
            }
        }
    }

    @Override
    public final void onActivityResult(int i, int i2, Intent intent) {
        try {
            // Any exception from the dispatcher is logged and swallowed so the fragment keeps
            // running.
            PictureCaptureUtility pictureCaptureUtility = this.activityResultDispatcher;
            if (pictureCaptureUtility != null) {
                pictureCaptureUtility.handleActivityResult(i, i2, intent);
            }
        } catch (Exception exception) {
            Logger.logException("SolarSystemViewFragment", "onActivityResult - got exception", exception);
        }
    }

    @Override
    public final void deliverResult(DelegateHolder objectHolder) {
        if (objectHolder != null) {
            // A null holder does nothing; otherwise the delegate is taken as a Bitmap and written
            // as PNG, where the quality 100 has no effect since PNG is lossless.
            Bitmap bitmap = (Bitmap) objectHolder.delegate;
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            // The SHA-1 of the PNG bytes names the attachment, so identical pictures get the same
            // hash; IndexedCallback variant 9 receives the bitmap and that hash.
            ContentHash ofSha1 = ContentHash.ofSha1(byteArray);
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteArray);
            PersistenceController.getInstance().state.uploadAttachment(ofSha1, byteArrayInputStream, new IndexedCallback(this, bitmap, ofSha1, 9));
        }
    }

    public final void removeDocument() {
        if (this.mIdeaDocument == null) {
            Logger.logError("SolarSystemViewFragment", "ERROR: should not happen, no idea document");
            return;
        }
        MainActivity mainActivity = (MainActivity) getActivity();
        IdeaDocument ideaDocument = this.mIdeaDocument;
        // Like shareDocument, passes the root identifier with the document, then drops the
        // overlay.
        mainActivity.removeDocument(ideaDocument, ideaDocument.idea.identifier);
        removeOverlay();
    }

    public final void removeOverlay() {
        OverlayView overlayView = this.mOverlayView;
        if (overlayView != null) {
            this.mContentView.removeView(overlayView);
            this.mOverlayView = null;
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // The framework bundle gets nothing extra; this fragment's state lives in the AppGlobals
        // bundle written by onPause.
        Logger.logInfo("SolarSystemViewFragment", ">>onSaveInstanceState for SolarSystemViewFragment (doing nothing)");
    }

    @Override
    public final void onStart() {
        super.onStart();
        Logger.logInfo("SolarSystemViewFragment", ">>onStart for SolarSystemViewFragment");
    }
}
