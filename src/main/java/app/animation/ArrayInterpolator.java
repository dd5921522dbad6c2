/*
 * Turns an animation fraction into a value by linear interpolation across evenly spaced samples in
 * a float array; inputs at or beyond the ends return exactly 0 or 1.
 */
package app.animation;

import android.view.animation.Interpolator;

public abstract class ArrayInterpolator implements Interpolator {
    public final float[] values;
    public final float stepSize;

    public ArrayInterpolator(float[] values) {
        this.values = values;
        this.stepSize = 1.0f / (values.length - 1);
    }

    @Override
    public final float getInterpolation(float input) {
        if (input >= 1.0f) {
            return 1.0f;
        }
        if (input <= 0f) {
            return 0f;
        }
        // Example: with 5 values and input 0.6, position is 2 and delta is (0.6 - 0.5) / 0.25 =
        // 0.4.
        int position = Math.min((int)((values.length - 1) * input), values.length - 2);
        float delta = (input - position * stepSize) / stepSize;
        float prevValue = values[position];
        float nextValue = values[position + 1];
        return prevValue + delta * (nextValue - prevValue);
    }
}
