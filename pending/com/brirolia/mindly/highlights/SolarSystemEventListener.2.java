// Piece of com/brirolia/mindly/highlights/SolarSystemEventListener.java: the bodies of its event variants. The default
// variant refreshes the sync status icon (SolarSystemView.updateSettingsIcon waits for the Dropbox state); variant 0
// hands the activity editor's result to the fragment (handleIdeaEditorResult waits for the dock, which it uses for a new
// web link). They return into handleEvent's switch when those compile.
import app.crashlytics.EventBundleHolder;

            // default:
                final SolarSystemView solarSystemView = this.fragment.mSolarSystemView;
                if (solarSystemView != null) {
                    solarSystemView.updateSettingsIcon();
                }

            // case 0:
                try {
                    SolarSystemViewFragment.handleIdeaEditorResult(this.fragment, (EventBundleHolder) o);
                } catch (Exception e) {
                    Logger.logException("SolarSystemViewFragment", "Exception during handling IdeaEditingResultEvent", e);
                }
