/*
 * Plays a fling frame by frame: progress becomes elapsed time, and motion runs at the state's
 * velocity and then brakes to rest. Each frame writes the new position into the shared FlingState
 * and passes it to a SolarSystemView as an angle.
 */
package com.brirolia.mindly.base;

import com.brirolia.mindly.highlights.SolarSystemView;

public final class FlingAnimation extends ViewAnimation {
    public final FlingState state;
    public final double target;

    public FlingAnimation(FlingState state, double target) {
        this.state = state;
        this.target = target;
    }

    @Override
    public final void onStop(boolean finished) {
        // Nothing to clean up when the fling ends
    }

    @Override
    public final void onFrame(float progress) {
        double time = progress * target;
        double deceleration = Math.abs(state.velocity) * 1.75;
        // Braking starts 1/1.75 time units before target, so the velocity reaches zero exactly at
        // target; with velocity 2 and target 1, the pivot is about 0.43 and the final position is
        // start plus about 1.43.
        double pivot = target - Math.abs(state.velocity) / deceleration;
        if (time > pivot) {
            double late = time - pivot;
            double sign = state.velocity < 0 ? -1 : 1;
            state.position = (state.velocity * time - deceleration * 0.5 * sign * late * late + state.startValue);
        } else {
            state.position = (state.velocity * time + state.startValue);
        }

        FrameTarget target = state.target.get();
        ((SolarSystemView) target).updateAngle((float) state.position);
    }
}
