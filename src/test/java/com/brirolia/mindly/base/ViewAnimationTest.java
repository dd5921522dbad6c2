/*
 * Tests ViewAnimation through a Recorder subclass that logs each frame's progress and each stop
 * flag. An animation with duration 0.3, started on an attached view and run for 500 ms of looper
 * time, must give more than two frames, end exactly at progress 1.0 and stop once with true. A
 * second one, cancelled right after it starts, must give no frame and stop once with false.
 */
package com.brirolia.mindly.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ViewAnimationTest {

    static class Recorder extends ViewAnimation {
        final List<Float> frames = new ArrayList<>();
        final List<Boolean> stops = new ArrayList<>();

        @Override
        public void onStop(boolean finished) {
            stops.add(finished);
        }

        @Override
        public void onFrame(float progress) {
            frames.add(progress);
        }
    }

    @Test
    public void animationRunsFrameByFrameToItsEndOrUntilCancelled() {
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        View view = new View(activity);
        // The view is set as content so it is attached to the activity's window before the
        // animation starts on it.
        activity.setContentView(view);
        Recorder done = new Recorder();
        // A duration of 0.3 is short enough that the 500 ms of looper time below is expected to
        // run it to its end.
        done.duration = 0.3;
        done.start(view);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(done.frames.size() > 2);
        // A delta of zero demands that the last frame is exactly 1.0.
        assertEquals(1.0f, done.frames.get(done.frames.size() - 1), 0.0f);
        assertEquals(List.of(true), done.stops);

        Recorder cancelled = new Recorder();
        cancelled.duration = 0.3;
        cancelled.start(view);
        // Cancelled before the looper runs at all, so no frame is delivered, yet onStop still
        // reports false.
        cancelled.cancel();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0, cancelled.frames.size());
        assertEquals(List.of(false), cancelled.stops);
    }
}
