package com.brirolia.mindly.base;

import android.view.View;
import android.view.animation.AnimationUtils;

/**
 * Base for frame-driven animations; progress comes from elapsed time, with startTime and duration
 * both in seconds.
 */
public abstract class ViewAnimation {
    public double duration;
    public View view;
    public volatile boolean running;
    public double startTime;

    public abstract void onStop(boolean finished);

    public abstract void onFrame(float progress);

    public final void cancel() {
        // The running check makes cancel call onStop(false) at most once per run.
        if (running) {
            running = false;
            onStop(false);
        }
    }

    public final void start(View view) {
        startTime = (double) AnimationUtils.currentAnimationTimeMillis() / 1000.0;
        running = true;
        this.view = view;
        view.postOnAnimation(new androidx.activity.PostedRunnable(this, 7));
    }

    public final float getProgress() {
        if (!running) {
            return 0;
        } else {
            // Clamped to 0..1, and 0 when not running; 0.15 s into a 0.3 s run gives 0.5.
            return (float) Math.min(1.0, Math.max(0.0, (((double) AnimationUtils.currentAnimationTimeMillis() / 1000.0) - startTime) / duration));
        }
    }

    /**
     * Applies the frame of the given progress at once, so that what the animation moves stands
     * where that frame puts it; used to freeze a running animation before cancelling it.
     */
    public final void setProgress(float progress) {
        onFrame(progress);
    }
}
