package tasks;

import com.brirolia.mindly.base.IdeaView;
import com.brirolia.mindly.highlights.SolarSystemView;
import com.brirolia.mindly.highlights.SolarSystemViewFragment;

import app.util.Logger;

/**
 * A runnable whose behaviour is chosen by its mode. Mode 4: the single tap on an idea of a solar
 * system view, run 300 ms after the tap. A double tap in between clears the view's pendingTap, and
 * a later tap replaces it, so the tap acts only while pendingTap is still its own tag; it then
 * drills into the tapped idea.
 */
public final class IndexedRunnable implements Runnable {
    public final Object owner;
    public final Object tag;
    public final Object target;
    public final int mode;

    public IndexedRunnable(Object owner, Object tag, Object target, int mode) {
        this.owner = owner;
        this.tag = tag;
        this.target = target;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (mode != 4) {
            return;
        }
        SolarSystemView solarSystemView = (SolarSystemView) owner;
        if (solarSystemView.pendingTap != tag) {
            Logger.logDebug("SolarSystemView", "Single tap was cancelled");
            return;
        }
        solarSystemView.pendingTap = null;
        SolarSystemViewFragment fragment = (SolarSystemViewFragment) solarSystemView.getFragment();
        if (fragment != null) {
            fragment.drillDown(((IdeaView) target).ideaId);
        }
    }
}
