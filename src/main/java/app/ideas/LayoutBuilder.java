/*
 * Sets an animation timing with withTiming; build then yields an AnimationTiming.
 */
package app.ideas;

public interface LayoutBuilder {
    AnimationTiming build();

    LayoutBuilder withTiming(AnimationTiming timing);
}
