package app.ideas;

import functions.UnaryFunction;

public final class AnimationState {
    /**
     * Set after construction and may stay null; AnimationDriver checks it on every tick.
     */
    public AnimationTarget animation;
    public final double duration;
    public final UnaryFunction easingFunction;

    public AnimationState(double duration, UnaryFunction easingFunction) {
        this.duration = duration;
        this.easingFunction = easingFunction;
    }
}
