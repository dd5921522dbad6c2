// Piece of com/brirolia/mindly/highlights/SolarSystemViewFragment.java: editing (inline editor, editor results, new
// ideas), pictures, drilling down and up with their movies, deleting and moving ideas, print, share, details, the
// dock and the event registrations; they return to the class when what they use compiles.

import app.crashlytics.EventBundleHolder;

import app.export.PdfPrintAdapter;
import app.icons.ColorSelection;
import app.icons.IconChangeListener;
import app.icons.IdeaEditorView;


import com.brirolia.mindly.base.PictureCaptureHost;
import com.brirolia.mindly.base.PictureCaptureUtility;

public final class SolarSystemViewFragment extends Fragment implements FragmentHost, StorageListener, PictureCaptureHost, SharedPreferences.OnSharedPreferenceChangeListener, IconChangeListener, SolarSystemDelegate {

    public final PictureCaptureUtility activityResultDispatcher;

    public IdeaEditorView mIdeaEditorView;


        this.activityResultDispatcher = new PictureCaptureUtility(this);

    /**
     * Applies an external editor result only while a request is pending and its extras equal that
     * request bundle. Any other result is logged and dropped.
     */
    public static void handleIdeaEditorResult(SolarSystemViewFragment solarSystemViewFragment, EventBundleHolder eventBundleHolder) {
        solarSystemViewFragment.getClass();
        Logger.logInfo("SolarSystemViewFragment", ">>handleIdeaEditorResult: result=" + eventBundleHolder);
        Bundle bundle = solarSystemViewFragment.mIdeaEditingAction;
        if (bundle == null) {
            Logger.logWarning("SolarSystemViewFragment", "SolarSystemViewFragment is not waiting for IdeaEditingResultEvent. Ignoring.");
            return;
        }
        // A result for some other request leaves the pending request in place, so the matching
        // result can still arrive.
        if (!MindmapUtils.bundlesEqual(eventBundleHolder.extras, bundle)) {
            Logger.logError("SolarSystemViewFragment", "ERROR: We found mismatching mIdeaEditorAction: [" + solarSystemViewFragment.mIdeaEditingAction.toString() + "], luggage=[" + eventBundleHolder.extras + "]");
            return;
        }
        Logger.logInfo("SolarSystemViewFragment", "Got response for mIdeaEditorAction: " + solarSystemViewFragment.mIdeaEditingAction);
        // The request is cleared before the result is applied, so a second delivery of the same
        // result hits the null check above.
        solarSystemViewFragment.mIdeaEditingAction = null;
        if (eventBundleHolder.pending) {
            if (eventBundleHolder.extras.getString("action").equals("edit")) {
                String string = eventBundleHolder.extras.getString("ideaIdentifier");
                Idea idea = solarSystemViewFragment.mSolarSystemIdea;
                // The edited idea can be the central idea itself or one of its direct children.
                // Identifiers are compared ignoring case.
                Idea idea2 = idea.identifier.equalsIgnoreCase(string) ? idea : idea.findChild(string);
                if (idea2 != null) {
                    eventBundleHolder.onIdeaSelected(idea2);
                    int indexOfIdea = solarSystemViewFragment.indexOfIdea(idea2.identifier);
                    // MIN_VALUE means the idea is not a direct child (for example the central
                    // idea), so no child view is refreshed; the save still runs.
                    if (indexOfIdea != Integer.MIN_VALUE) {
                        solarSystemViewFragment.mSolarSystemView.modifyIdea(idea2, indexOfIdea);
                    }
                    solarSystemViewFragment.updateSolarSystemAndSaveDocument(new SolarSystemDrillListener(solarSystemViewFragment));
                }
            }
            if (eventBundleHolder.extras.getString("action").equals("new_web_link")) {
                // Type 3 is one of the two types that startEditingIdea sends to the activity's
                // editor rather than the inline one.
                Idea idea3 = new Idea(3);
                eventBundleHolder.onIdeaSelected(idea3);
                solarSystemViewFragment.mSolarSystemView.addIdeaToDock(idea3);
            }
        }
    }


    @Override
    public final void onActivityResult(int i, int i2, Intent intent) {
        // A failure while handling a picture result is logged and swallowed, so it never reaches
        // the framework.
        try {
            PictureCaptureUtility pictureCaptureUtility = this.activityResultDispatcher;
            if (pictureCaptureUtility != null) {
                pictureCaptureUtility.handleActivityResult(i, i2, intent);
            }
        } catch (Exception exception) {
            Logger.logException("SolarSystemViewFragment", "onActivityResult - got exception", exception);
        }
    }


        AppController.getInstance().register(this, ByteStringFactory.class, new SolarSystemEventListener(this, 2));

    @Override
    public final void onIconChosen(IdeaEditorView ideaEditorView, ColorSelection colorSelection, boolean confirmed) {
        // The editor is removed whether or not the choice was confirmed, and removing it turns
        // interaction back on.
        removeIdeaEditorView();
        if (confirmed) {
            BaseBundle bundle = ideaEditorView.luggage;
            if (bundle.getString("action").equals("new")) {
                Idea idea = new Idea(1);
                colorSelection.applyTo(idea);
                int i = bundle.getInt("insertionIndex");
                // The stored index is clamped to the current child count. For example, index 5
                // with 3 children inserts at 3, which appends.
                int min = Math.min(i, this.mSolarSystemIdea.children.size());
                this.mSolarSystemIdea.insertChild(idea, min);
                this.mSolarSystemView.insertIdea(idea, min);
                // Interaction stays off while the document is written.
                this.mSolarSystemView.setUserInteractionState(false);
                PersistenceController.getInstance().updateDocument(this.mIdeaDocument, new SolarSystemDocumentListener(this));
                return;
            }
            String string = ideaEditorView.luggage.getString("ideaIdentifier");
            Idea idea2 = this.mSolarSystemIdea;
            Idea idea3 = idea2.identifier.equalsIgnoreCase(string) ? idea2 : idea2.findChild(string);
            if (idea3 != null) {
                colorSelection.applyTo(idea3);
                // When the central idea itself changes, its view and every child view are
                // refreshed. For a child, only that child's view is refreshed.
                if (idea3 == this.mSolarSystemIdea) {
                    SolarSystemView solarSystemView = this.mSolarSystemView;
                    solarSystemView.centralIdeaView.setIdea(idea3, solarSystemView.scratchPosition);
                    ArrayList arrayList = idea3.children;
                    int size = arrayList.size();
                    for (int i2 = 0; i2 < size; i2++) {
                        this.mSolarSystemView.modifyIdea((Idea) arrayList.get(i2), i2);
                    }
                } else {
                    int indexOfIdea = indexOfIdea(idea3.identifier);
                    if (indexOfIdea != Integer.MIN_VALUE) {
                        this.mSolarSystemView.modifyIdea(idea3, indexOfIdea);
                    }
                }
                updateSolarSystemAndSaveDocument(new SolarSystemEventListener(this, 1));
            }
        }
    }



    /**
     * A null holder means nothing was captured, and nothing is stored. The PNG bytes are hashed
     * with SHA-1 and then stored under that hash, so the key always matches the stored content.
     * PNG is lossless, so the quality of 100 is ignored.
     */
    @Override
    public final void deliverResult(a0_2 objectHolder) {
        if (objectHolder != null) {
            Bitmap bitmap = (Bitmap) objectHolder.c;
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            ContentHash ofSha1 = ContentHash.ofSha1(byteArray);
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteArray);
            PersistenceController.getInstance().state.uploadAttachment(ofSha1, byteArrayInputStream, new IndexedCallback(this, bitmap, ofSha1, 9));
        }
    }


    /**
     * Unlike drillDown, this searches all descendants, not only direct children.
     */
    public final void editIdea(String str) {
        Idea findDescendant = this.mSolarSystemIdea.findDescendant(str);
        if (findDescendant == null) {
            Logger.logWarning("SolarSystemViewFragment", "LOGIC ERROR: Could not find idea with identifier " + str + " for editing");
            return;
        }
        startEditingIdea(findDescendant);
    }

    public final void removeDocument() {
        if (this.mIdeaDocument == null) {
            Logger.logError("SolarSystemViewFragment", "ERROR: should not happen, no idea document");
            return;
        }
        MainActivity mainActivity = (MainActivity) getActivity();
        IdeaDocument ideaDocument = this.mIdeaDocument;
        mainActivity.removeDocument(ideaDocument, ideaDocument.idea.identifier);
        removeOverlay();
    }

    public final void showDocumentDetails() {
        if (this.mIdeaDocument == null) {
            Logger.logError("SolarSystemViewFragment", "ERROR: should not happen, no idea document");
            return;
        }
        ((MainActivity) getActivity()).showDocumentDetails(this.mIdeaDocument);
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
        // "print" is the value of Context.PRINT_SERVICE. The whole document root is printed, not
        // only the current solar system.
        PrintManager printManager = (PrintManager) activity.getSystemService("print");
        int i = AppGlobals.fontSizeFactor;
        PdfPrintAdapter pdfPrintAdapter = new PdfPrintAdapter();
        pdfPrintAdapter.idea = ideaDocument.idea;
        Date date = ideaDocument.lastModified;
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
        mainActivity.shareDocument(ideaDocument, ideaDocument.idea.identifier);
        removeOverlay();
    }

    /**
     * Records the request bundle before any editor opens. Types 2 and 3 go to the activity's
     * editor and come back through handleIdeaEditorResult, matched against this bundle. Every
     * other type uses the inline editor, which reports back through onIconChosen.
     */
    public final void startEditingIdea(Idea idea) {
        String str = idea.identifier;
        Bundle bundle = new Bundle();
        this.mIdeaEditingAction = bundle;
        bundle.putString("fileURL", this.mIdeaDocument.fileUrl);
        this.mIdeaEditingAction.putString("ideaIdentifier", str);
        this.mIdeaEditingAction.putString("action", "edit");
        int i = idea.type;
        if (i != 3 && i != 2) {
            Bundle bundle2 = this.mIdeaEditingAction;
            // Removing an old editor turns interaction back on, so the disable call below must
            // stay after this.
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

    /**
     * Opens the inline editor for a new text idea to be inserted after the child with identifier
     * str; a null or unknown str inserts at 0. A parent with a color and a nonzero mode decides
     * the color: mode 1 copies it, and other modes cycle the parent's palette. Otherwise the
     * standard palette is cycled over 4 entries.
     */
    public final void createTextualIdea(String str) {
        int indexOfIdea;
        int nextIndex;
        if (str != null) {
            indexOfIdea = indexOfIdea(str);
        } else {
            indexOfIdea = Integer.MIN_VALUE;
        }
        if (indexOfIdea == Integer.MIN_VALUE) {
            nextIndex = 0;
        } else {
            // The slot after the last child wraps to 0. With 5 children, the idea after index 4 is
            // inserted at 0.
            nextIndex = nextIndex(indexOfIdea);
        }
        ThemeColor color = this.mSolarSystemIdea.getColor();
        int colorMode = this.mSolarSystemIdea.getColorMode();
        int size = this.mSolarSystemIdea.children.size();
        Logger.logInfo("Idea", ">>createTextualIdeaWithColorRules: parentColorOrNull=" + color + " parentThemeTypeOrNull=" + kotlin.reflect.jvm.internal.impl.serialization.deserialization.a_2.s(colorMode) + " colorIndex=" + size);
        Idea idea = new Idea(1);
        if (color != null && colorMode != 0) {
            idea.colorMode = colorMode;
            if (colorMode == 1) {
                idea.color = color;
            } else {
                ColorTheme colorTheme = color.palette;
                // The palette entry is chosen by child count. With 6 children and a 4-color
                // palette, the entry at index 2 is used.
                idea.color = (ThemeColor) colorTheme.colors.get(size % colorTheme.colors.size());
            }
        } else {
            ColorTheme.getStandardPalette().getClass();
            idea.color = ColorTheme.getStandardPalette().getThemeColor(size % 4, 0);
            idea.colorMode = 1;
        }
        Bundle bundle = new Bundle();
        this.mIdeaEditingAction = bundle;
        // onIconChosen reads this index back and clamps it to the child count at that time.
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

    /**
     * Does nothing when no editor is showing; otherwise it detaches the editor and re-enables
     * interaction.
     */
    public final void removeIdeaEditorView() {
        CompositeView compositeView = this.mIdeaEditorView;
        if (compositeView != null) {
            compositeView.removeFromSuperview();
            this.mIdeaEditorView = null;
            this.mSolarSystemView.setUserInteractionState(true);
        }
    }


    /**
     * Detaches the idea from its parent and returns the target index adjusted for the removal.
     * Moving index 1 to 4 returns 3, because later children shift left. The index is adjusted only
     * when the idea is a direct child of the centre.
     */
    public final int removeIdeaForMoving(Idea idea, int i) {
        Logger.logInfo("SolarSystemViewFragment", ">>removeIdeaForMoving: " + idea);
        int indexOf = this.mSolarSystemIdea.children.indexOf(idea);
        if (indexOf > -1) {
            Logger.logInfo("SolarSystemViewFragment", "--removeIdeaForMoving: removing from SolarSystemView as well ");
            this.mSolarSystemView.removeIdea(indexOf);
            if (i > indexOf) {
                i--;
            }
        }
        Idea parent = idea.getParent();
        // Removing from a parent of type 4 is refused with a RuntimeException.
        if (parent.type == 4) {
            throw new RuntimeException("Cannot remove idea from within LINK");
        }
        parent.children.remove(idea);
        return i;
    }




    /**
     * Replaces the child at index i with a duplicate of idea, so i must be a valid child index.
     * The flag passed to duplicate is whether str names this document.
     */
    public final void copyIdeaInside(int i, Idea idea, BooleanCallback booleanCallback, String str) {
        Logger.logInfo("SolarSystemViewFragment", ">>copyIdeaInside");
        Idea duplicate = idea.duplicate(isCurrentDocument(str));
        Idea idea2 = (Idea) this.mSolarSystemIdea.children.get(i);
        idea2.replaceWith(duplicate);
        this.mSolarSystemView.modifyIdea(idea2, i);
        updateSolarSystemAndSaveDocument(booleanCallback);
    }


        IdeaEditorView ideaEditorView = this.mIdeaEditorView;
        if (ideaEditorView != null) {
            putEmptyStateBundle.putBundle("mIdeaEditorView", ideaEditorView.serializeState());
        }

        if (orCreateBundle.containsKey("mIdeaEditorView")) {
            removeIdeaEditorView();
            this.mIdeaEditorView = new IdeaEditorView(orCreateBundle.getBundle("mIdeaEditorView"));
            this.mIdeaEditorView.setDelegate(this);
            this.mContentView.addView(this.mIdeaEditorView);
        }

            // Interaction is enabled only when no editor is showing.
            solarSystemView.setUserInteractionState(this.mIdeaEditorView == null);

            // An idea set aside in mPendingIdea is docked once the view exists, then cleared.
            Idea idea = this.mPendingIdea;
            if (idea != null) {
                this.mSolarSystemView.addIdeaToDock(idea);
                this.mPendingIdea = null;
            }
            if (baseBundle.getBoolean("startEditing")) {
                Log.d("SolarSystemViewFragment", "--onResume: Arguments contain startEditing command");
                // mDidEverStartEditing survives pauses, so the startEditing argument opens the
                // editor at most once per fragment.
                if (!this.mDidEverStartEditing) {
                    Log.d("SolarSystemViewFragment", "--onResume: Seems we have never started editing ... doing now");
                    this.mDidEverStartEditing = true;
                    startEditingIdea(this.mIdeaDocument.idea);
                }
            }

        AppController.getInstance().register(this, EventBundleHolder.class, new SolarSystemEventListener(this, 0));
        AppController.getInstance().register(this, NameValuePair.class, new SolarSystemDrillListener(this));
