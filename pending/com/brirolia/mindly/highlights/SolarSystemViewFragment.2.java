// Piece of com/brirolia/mindly/highlights/SolarSystemViewFragment.java: editing (inline editor, editor results, new
// ideas), pictures, drilling down and up with their movies, deleting and moving ideas, print, share, details, the
// dock and the event registrations; they return to the class when what they use compiles.

import app.crashlytics.EventBundleHolder;



import com.brirolia.mindly.base.PictureCaptureHost;
import com.brirolia.mindly.base.PictureCaptureUtility;

public final class SolarSystemViewFragment extends Fragment implements FragmentHost, StorageListener, PictureCaptureHost, SharedPreferences.OnSharedPreferenceChangeListener, IconChangeListener, SolarSystemDelegate {

    public final PictureCaptureUtility activityResultDispatcher;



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







    // The end of startEditingIdea, which sends image and link ideas to the activity's editor:
        ((MainActivity) getActivity()).openIdeaEditor(this.mIdeaEditingAction, idea);





        // In onResume, after the interaction state is set:
            // An idea set aside in mPendingIdea is docked once the view exists, then cleared.
            Idea idea = this.mPendingIdea;
            if (idea != null) {
                this.mSolarSystemView.addIdeaToDock(idea);
                this.mPendingIdea = null;
            }






        AppController.getInstance().register(this, EventBundleHolder.class, new SolarSystemEventListener(this, 0));
