package com.brirolia.mindly.highlights;

import android.graphics.Point;
import android.view.VelocityTracker;

/**
 * Tracks fling gestures for rotating the idea list around the solar system.
 */
public final class FlingTracker {
    public final SolarSystemView solarView;

    public Point downPoint;

    public VelocityTracker velocityTracker;

    public float lastAngle;

    public double angularVelocity;

    public long lastEventTime;

    public boolean rotating;

    public FlingTracker(SolarSystemView solarView) {
        this.solarView = solarView;
    }

    /**
     * Turns the end of a drag into an angular velocity for the rotation.
     */
    public final void endRotation(boolean validDrag) {
        // A zero angular velocity or an invalid drag only resets, with no rotation.
        if (validDrag && Math.abs(this.angularVelocity) > 0.0) {
            // Velocity is in pixels per second. For example, vx 300 and vy 400 give 500, and over
            // an orbit radius of 250 that is 2, signed by the angular velocity.
            this.velocityTracker.computeCurrentVelocity(1000);
            float vx = this.velocityTracker.getXVelocity();
            float velT = vx * this.velocityTracker.getXVelocity();
            float vy = this.velocityTracker.getYVelocity();
            float mag = (float) Math.sqrt(velT + vy * this.velocityTracker.getYVelocity());
            // In extended mode the radius is ideaViews.size() / 6 times computeOrbitRadius().
            float vTheta = mag * (float) Math.signum(this.angularVelocity) / (this.solarView.extendedMode ? this.solarView.ideaViews.size() * 0.16666667F * SolarSystemView.computeOrbitRadius() : this.solarView.orbitRadius);
            // Velocity is read before reset, because reset recycles the tracker.
            this.reset();
            this.solarView.endRotationWithVelocity(vTheta);
        } else {
            this.reset();
            this.solarView.ideaViews.isEmpty();
        }
    }

    /**
     * The tracker is recycled and set to null, so a new one is needed before the next drag.
     * angularVelocity is left unchanged.
     */
    public final void reset() {
        this.downPoint = null;
        this.lastAngle = 0.0f;
        this.lastEventTime = 0;
        this.rotating = false;
        if (this.velocityTracker != null) {
            this.velocityTracker.recycle();
            this.velocityTracker = null;
        }
    }
}
