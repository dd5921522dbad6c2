/*
 * Adapts a SolarSystemViewFragment to two callback interfaces. As an event handler, its variant
 * decides whether an event refreshes the settings icon, shows a loaded picture or passes an idea
 * editing result to the fragment. As a boolean callback, it reports whether the document was saved
 * after editing. Handlers that touch the fragment's solar system view do nothing while that view
 * is null.
 */
package com.brirolia.mindly.highlights;

import app.color.Idea;
import app.crashlytics.EventBundleHolder;
import app.util.BooleanCallback;
import app.util.EventHandler;
import app.util.Logger;

public final class SolarSystemEventListener implements EventHandler, BooleanCallback {
    public final SolarSystemViewFragment fragment;
    // Selects which callback behaviour this listener has
    public final int variant;

    public SolarSystemEventListener(final SolarSystemViewFragment solarSystemViewFragment, int variant) {
        this.variant = variant;
        this.fragment = solarSystemViewFragment;
    }

    /**
     * Variant 0 hands the event to the fragment's static handler and logs any exception, so the
     * exception never leaves handleEvent.
     */
    @Override
    public final void handleEvent(final Object o) {
        switch (this.variant) {
            // Any variant other than 0 and 1 lands here.
            default: {
                final SolarSystemView solarSystemView = this.fragment.mSolarSystemView;
                if (solarSystemView != null) {
                    solarSystemView.updateSettingsIcon();
                }
                return;
            }
            case 1: {
                // A picture loaded for an idea of the document (Idea.prepare)
                final SolarSystemView solarSystemView = this.fragment.mSolarSystemView;
                if (solarSystemView != null) {
                    solarSystemView.showLoadedPicture((Idea) o);
                }
                return;
            }
            case 0: {
                Logger.logInfo("SolarSystemViewFragment", "--onResume(SolarSystemViewFragment): block: got IdeaEditingResultEvent from eventbus");
                try {
                    SolarSystemViewFragment.handleIdeaEditorResult(this.fragment, (EventBundleHolder) o);
                } catch (Exception e) {
                    Logger.logException("SolarSystemViewFragment", "Exception during handling IdeaEditingResultEvent", e);
                }
            }
        }
    }

    /**
     * Ignores the variant; a false result is logged as an error and shown to the user as a
     * localized toast.
     */
    @Override
    public final void onResult(final boolean b) {
        Logger.logInfo("SolarSystemViewFragment", "--pleaseCloseIdeaEditor: block-updateSolarSystemAndSaveDocument: success=" + b);
        if (!b) {
            Logger.logError("SolarSystemViewFragment", "ERROR: We could not save/update document after editing!");
            AppGlobals.showToast(AppGlobals.getLocalString("DocumentSaveFailed:Message", "Failed to save document"));
        }
    }
}
