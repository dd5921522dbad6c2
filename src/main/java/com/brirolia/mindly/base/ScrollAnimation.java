/*
 * Animates an IdeaListView's scroll offset through a shared BouncingScrollPhysics whose weak
 * target is the list. Each frame turns progress into elapsed time, gets the offset from the
 * subclass's mapProgress, and refreshes the visible rows with argument 0. On stop, the rows are
 * refreshed with 1.
 */
package com.brirolia.mindly.base;

import com.brirolia.mindly.highlights.IdeaListView;

import java.lang.ref.Reference;

public abstract class ScrollAnimation extends ViewAnimation {
    public final BouncingScrollPhysics physics;

    public ScrollAnimation(BouncingScrollPhysics physics, float duration) {
        this.physics = physics;
        this.duration = duration;
    }

    // ~ Overridden methods

    @Override
    public final void onStop(boolean didEndNormally) {
        Reference target = physics.target;
        // If the list has been collected, stopping does nothing.
        if (target != null && target.get() != null) {
            ((IdeaListView) physics.target.get()).refreshVisibleRows(1);
        }
    }

    @Override
    public final void onFrame(float progress) {
        // Progress is scaled by duration, so mapProgress receives elapsed time. For example, 0.5
        // of a 0.4 duration passes 0.2.
        float pixels = mapProgress(progress * ((float) duration));
        Reference target = physics.target;
        if (target != null && target.get() != null) {
            IdeaListView listView = (IdeaListView) physics.target.get();
            listView.scrollOffset = pixels;
            listView.refreshVisibleRows(0);
        }
    }

    // Maps the elapsed animation time to the value applied to the list
    public abstract float mapProgress(float progress);
}
