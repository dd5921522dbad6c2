/*
 * Callback run when an overlay movie animation finishes. On success, and only while the solar view
 * is still attached to a window, it shows the view's content again and removes the overlay.
 */
package com.brirolia.mindly.highlights;

import com.brirolia.mindly.base.SolarExtensionMovieView;
import app.util.BooleanCallback;
import app.util.Logger;

public final class AnimationEndListener implements BooleanCallback {
    public final int mode;
    public final SolarSystemView solarView;
    public final SolarExtensionMovieView overlay;

    public AnimationEndListener(SolarSystemView solarView, SolarExtensionMovieView overlay, int mode) {
        this.mode = mode;
        this.solarView = solarView;
        this.overlay = overlay;
    }

    @Override
    public final void onResult(boolean success) {
        // Mode 0 logs a fixed message, and every other mode also logs the success flag. After the
        // log both branches act the same.
        switch (this.mode) {
            case 0: {
                Logger.logInfo("SolarSystemView", "SolarExtensionMovieView animation completed!");
                if (!success) {
                    return;
                }
                // A detached view is left as it is, and the overlay is then not removed either.
                if (this.solarView.isAttachedToWindow()) {
                    this.solarView.hideContent(false);
                    this.overlay.removeFromSuperview();
                    return;
                }
                return;
            }
            default: {
                Logger.logInfo("SolarSystemView", "SolarExtensionMovieView animation completed! didEndNormally=" + success);
                if (!success) {
                    return;
                }
                if (this.solarView.isAttachedToWindow()) {
                    this.solarView.hideContent(false);
                    this.overlay.removeFromSuperview();
                    return;
                }
                return;
            }
        }
    }
}
