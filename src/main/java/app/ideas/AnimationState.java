/*
 * Pairs an animation's duration and easing function with the target that AnimationDriver updates
 * on each tick.
 */
package app.ideas;

import kotlin.jvm.functions.Function1;

public final class AnimationState {
    public AnimationTarget animation;
    public final double duration;
    public final Function1 easingFunction;

    public AnimationState(double duration, Function1 easingFunction) {
        this.duration = duration;
        this.easingFunction = easingFunction;
    }
}
