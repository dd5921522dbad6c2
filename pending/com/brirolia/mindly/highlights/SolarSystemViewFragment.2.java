// Piece of com/brirolia/mindly/highlights/SolarSystemViewFragment.java: editing (inline editor, editor results, new
// ideas), pictures, drilling down and up with their movies, deleting and moving ideas, print, share, details, the
// dock and the event registrations; they return to the class when what they use compiles.





public final class SolarSystemViewFragment extends Fragment implements FragmentHost, StorageListener, PictureCaptureHost, SharedPreferences.OnSharedPreferenceChangeListener, IconChangeListener, SolarSystemDelegate {
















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


















