/*
 * Runs a time-based animation on the main thread that writes eased values into an AnimationTarget.
 * The constructor sizes an AnimationCycle from a duration in seconds, stamps its start time and
 * schedules the first tick one frame later. Each tick then derives progress from the wall clock
 * rather than from a frame counter, so a late tick jumps ahead instead of lagging. The cycle field
 * is the shared state: ticks reschedule themselves one frame apart while it is set and progress is
 * below 1, and the last tick clears it.
 */
package app.ideas;

import com.brirolia.mindly.highlights.IdeaListViewFragment;

import app.ideas2.IdeaDefaults;
import app.ui.MainThreadScheduler;
import app.ui.SchedulerHolder;
import functions.UnaryFunction;
import util.MindmapUtils;

public final class AnimationDriver {

    public AnimationCycle cycle;
    public final AnimationState target;

    /**
     * Builds a fresh cycle with frameCount = floor(SCALE * seconds * 60) + 1 and a 1/60 s frame
     * duration; 0.5 s gives 31 frames, a planned span of about 0.517 s.
     */
    public AnimationDriver(double seconds, AnimationState animationState) {
        DefaultsMarkerTwo defaultsMarkerTwo = AnimationCycle.Companion;
        LayoutConstants.DEFAULT_SPEC.getClass();
        double scaledSeconds = LayoutConstants.SCALE * seconds;
        defaultsMarkerTwo.getClass();
        // One frame per 1/60 s, plus the closing frame
        int frameCount = (int) Math.floor(scaledSeconds * 60.0) + 1;
        AnimationCycle newCycle = new AnimationCycle();
        newCycle.frameCount = frameCount;
        newCycle.frameDuration = 0.016666666666666666;
        this.cycle = newCycle;
        this.target = animationState;
        newCycle.startTime = MindmapUtils.currentTimeSeconds();
        AnimationCycle current = this.cycle;
        // cycle was assigned just above, so the first tick waits one frame.
        double delay = current != null ? current.frameDuration : 0.0;
        MainThreadScheduler scheduler = SchedulerHolder.scheduler;
        AnimationCycleRunnable runnable = new AnimationCycleRunnable(this, 0);
        scheduler.getClass();
        MainThreadScheduler.runAfter(delay, runnable);
    }

    /**
     * One tick, which does nothing once cycle is null. Progress is elapsed time over frameCount *
     * frameDuration, capped at 1; with 31 frames and 0.25 s elapsed it is about 0.484.
     */
    public static final void _access$nextAnimationCycle(AnimationDriver driver) {
        AnimationCycle cycle = driver.cycle;
        if (cycle != null) {
            double delay = cycle.frameDuration;
            double startTime = cycle.startTime;
            double progress = 0.0;
            // A start time of 0 or below keeps progress at 0, so the animation stays at its first
            // value.
            if (!(startTime <= 0.0)) {
                progress = Math.min(1.0, (MindmapUtils.currentTimeSeconds() - cycle.startTime) / (cycle.frameCount * cycle.frameDuration));
            }
            AnimationState state = driver.target;
            UnaryFunction easingFunction = state.easingFunction;
            if (easingFunction != null) {
                // The easing output becomes the scroll value itself; startValue and endValue are
                // not mixed in here.
                double value = ((Number) easingFunction.invoke(progress)).doubleValue();
                AnimationTarget animation = state.animation;
                if (animation != null) {
                    animation.currentValue = value;
                    animation.notifyHost();
                }
                // On the final tick the value is clamped into the host fragment's scroll bounds
                // and pushed again, so the resting position lies within range.
                if (progress >= 1.0) {
                    AnimationTarget finished = state.animation;
                    if (finished != null) {
                        ViewHost host = finished.host;
                        if (host != null) {
                            // Snap the final value back into the allowed scroll range
                            ScrollBounds bounds = ((IdeaListViewFragment) host).getScrollBounds();
                            finished.currentValue = ScrollOffsets._access$enforcedCurrentOffset(finished.currentValue, bounds);
                            finished.notifyHost();
                            IdeaDefaults.Companion.getClass();
                        }
                    }
                }
            }
            // Rescheduling uses the frame duration read at the top of this tick. Clearing cycle on
            // completion makes any later call return at once.
            if (progress < 1.0) {
                MainThreadScheduler scheduler = SchedulerHolder.scheduler;
                AnimationCycleRunnable runnable = new AnimationCycleRunnable(driver, 1);
                scheduler.getClass();
                MainThreadScheduler.runAfter(delay, runnable);
            } else {
                driver.cycle = null;
            }
        }
    }
}
