// Piece of com/brirolia/mindly/highlights/SolarSystemEventListener.java: the body of variant 0, which hands the activity
// editor's result to the fragment (handleIdeaEditorResult waits for the picture and web-link editor); it returns into
// handleEvent's switch when that compiles.
import app.crashlytics.EventBundleHolder;

            // case 0:
                try {
                    SolarSystemViewFragment.handleIdeaEditorResult(this.fragment, (EventBundleHolder) o);
                } catch (Exception e) {
                    Logger.logException("SolarSystemViewFragment", "Exception during handling IdeaEditingResultEvent", e);
                }
