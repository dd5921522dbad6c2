package app.libtest;

/**
 * Hears the animation frames an AnimationState posts, with the frame time in seconds on the
 * MindmapUtils.currentTimeSeconds clock.
 */
public interface FrameListener {
    void onFrame(double time);
}
