package app.view

/**
 * Asks for animation frames until time (seconds, on the MindmapUtils.currentTimeSeconds clock);
 * each frame advances ViewHost.animation. A time already past gives one frame at once.
 */
data class FrameSignal(val time: Double) : RenderSignal()
