package com.brirolia.mindly.base;

/**
 * The settle of a list that sits past a bound and is flung further away from it: when decaying,
 * the fling first slows down exponentially (a half-life of 1/50 s) for decayTime, then the spring
 * brings the list back over the gap and the decay distance, starting at 100 and accelerating at
 * 2000, for springTime. direction is the sign of the fling, away from the bound.
 */
public final class FlingOvershootAnimation extends ScrollAnimation {
    public final boolean decaying;
    public final float decayTime;
    public final float velocity;
    public final float springTime;
    public final float direction;
    public final float startOffset;

    public FlingOvershootAnimation(BouncingScrollPhysics physics, float duration, boolean decaying, float decayTime,
            float velocity, float springTime, float direction, float startOffset) {
        super(physics, duration);
        this.decaying = decaying;
        this.decayTime = decayTime;
        this.velocity = velocity;
        this.springTime = springTime;
        this.direction = direction;
        this.startOffset = startOffset;
    }

    @Override
    public final float mapProgress(float progress) {
        float result = 0.0f;
        float springProgress = progress;
        if (decaying) {
            float t = Math.min(progress, decayTime);
            // The integral of velocity * 2^(-50t): 0 at t = 0, velocity / (50 ln 2) at most.
            result = (float) ((-velocity * Math.pow(2.0d, -50.0f * t)) / (50.0d * Math.log(2.0d))
                    - (-velocity) / (50.0d * Math.log(2.0d)));
            springProgress = progress - decayTime;
        }
        if (springProgress > 0.0f) {
            float t = Math.min(springProgress, springTime);
            // Back towards the bound: 100*t + 1000*t^2, the distance springTime was solved for.
            result -= direction * (0.5f * 2000.0f * t * t + 100.0f * t);
        }
        return startOffset + result;
    }
}
