/*
 * Mutable fling values: velocity, start and current position, and a weakly held frame target.
 */
package com.brirolia.mindly.base;

import java.lang.ref.WeakReference;

public final class FlingState {
    public WeakReference<FrameTarget> target;
    public double velocity;
    public double position;
    public double startValue;
    public double lastUpdateTime;
    public double limit;
    public ViewAnimation animation;
}
