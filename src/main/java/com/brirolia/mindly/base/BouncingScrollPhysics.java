package com.brirolia.mindly.base;

import java.lang.ref.WeakReference;

import app.util.Logger;

public final class BouncingScrollPhysics {
    // Multiplier of the minimum velocity in the spring force
    private static final float VELOCITY_IMPACT = 50.0f;

    // The maximum velocity - a hard limit.
    public float max_velocity;
    public float min_velocity;
    public float decay;
    public float velocity;
    public WeakReference target;

    /**
     * Keeps the sign and bounds the magnitude to [min_velocity, max_velocity]. Zero counts as
     * positive, so 0 becomes +min_velocity.
     */
    public final float clampVelocity(float velocity) {
        float v = Math.abs(velocity);
        int sign = sign(velocity);
        return sign * Math.max(min_velocity, Math.min(v, max_velocity));
    }

    /**
     * Always opposes dist. Example: min_velocity 2, decay 0.1 and dist 30 give -(100 + 3) = -103.
     */
    public final float springForce(float dist) {
        return sign(dist) * -(VELOCITY_IMPACT * min_velocity + Math.abs(dist) * decay);
    }

    // Solves distance = velocity * t + acceleration * t^2 / 2 for t,
    // preferring the smaller root when it is not negative
    public static float solveRoot(float distance, float acceleration, float velocity) {
        float p = acceleration * 0.5f;
        float y = -distance;

        // A negative discriminant is logged and treated as zero, which gives the double root
        // instead of NaN.
        double d = velocity * velocity - 4.0f * p * y;
        if (d < 0.0) {
            Logger.logWarning("BouncingScrollAnimation", "ERROR: Cannot find root, d = " + d);
            d = 0.0;
        }

        double q = velocity;
        double sign = sign(velocity);
        // The second root is found from the product of the roots, y/p, rather than by subtracting
        // nearly equal values.
        float root = (float) ((Math.sqrt(d) * sign + q) * -0.5) / p;

        float b0 = y / (p * root);
        return !(root < b0) || !(root >= 0.0f) ? b0 : root;
    }

    public static int sign(float x) {
        return (x < 0.0f) ? -1 : 1;
    }
}
