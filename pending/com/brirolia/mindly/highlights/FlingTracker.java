package com.brirolia.mindly.highlights;

import android.graphics.Point;
import android.view.VelocityTracker;

/**
 * Tracks fling gestures for rotating the idea list around the solar system.
 */
public final class FlingTracker {
    public final SolarSystemView host;

    public Point downPoint;

    public VelocityTracker velocityTracker;

    public float startOffset;

    public double offset;

    public long startTime;

    public boolean moved;

    public FlingTracker(SolarSystemView host) {
        this.host = host;
    }

    /**
     * Turns the end of a drag into an angular velocity for the rotation.
     */
    public final void finishDrag(boolean validDrag) {
        // A zero offset or an invalid drag only resets, with no rotation.
        if (validDrag && Math.abs(this.offset) > 0.0) {
            // Velocity is in pixels per second. For example, vx 300 and vy 400 give 500, and over
            // an orbit radius of 250 that is 2, signed by the offset.
            this.velocityTracker.computeCurrentVelocity(1000);
            float vx = this.velocityTracker.getXVelocity();
            float velT = vx * this.velocityTracker.getXVelocity();
            float vy = this.velocityTracker.getYVelocity();
            float mag = (float) Math.sqrt(velT + vy * this.velocityTracker.getYVelocity());
            // In extended mode the radius is ideaViews.size() / 6 times computeOrbitRadius().
            float vTheta = mag * (float) Math.signum(this.offset) / (this.host.extendedMode ? this.host.ideaViews.size() * 0.16666667F * SolarSystemView.computeOrbitRadius() : this.host.orbitRadius);
            // Velocity is read before reset, because reset recycles the tracker.
            this.reset();
            this.host.endRotationWithVelocity(vTheta);
        } else {
            this.reset();
            this.host.ideaViews.isEmpty();
        }
    }

    /**
     * The tracker is recycled and set to null, so a new one is needed before the next drag. offset
     * is left unchanged.
     */
    public final void reset() {
        this.downPoint = null;
        this.startOffset = 0.0f;
        this.startTime = 0;
        this.moved = false;
        if (this.velocityTracker != null) {
            this.velocityTracker.recycle();
            this.velocityTracker = null;
        }
    }
}
