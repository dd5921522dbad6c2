// Piece of com/brirolia/mindly/highlights/SolarSystemViewFragment.java: the class header with SolarSystemDelegate (an
// interface that nothing declares or calls) and showDocumentDetails (no caller; MainActivity has no details screen);
// they stay out.

public final class SolarSystemViewFragment extends Fragment implements FragmentHost, StorageListener, PictureCaptureHost, SharedPreferences.OnSharedPreferenceChangeListener, IconChangeListener, SolarSystemDelegate {

    public final void showDocumentDetails() {
        if (this.mIdeaDocument == null) {
            Logger.logError("SolarSystemViewFragment", "ERROR: should not happen, no idea document");
            return;
        }
        ((MainActivity) getActivity()).showDocumentDetails(this.mIdeaDocument);
    }

