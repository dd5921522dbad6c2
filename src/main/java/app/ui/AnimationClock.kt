package app.ui

import app.view.Disposable

/**
 * The animation steps of a rendered tree. The hosting view group calls advance with the frame
 * time on each frame it was asked for (FrameSignal); each step then moves its animation to that
 * time.
 */
class AnimationClock {
    private val steps = LinkedHashMap<Int, (Double) -> Unit>()
    private val nextId = createIDGenerator()

    /**
     * Disposing the result removes the step.
     */
    fun add(step: (Double) -> Unit): Disposable {
        val id = nextId()
        steps[id] = step
        return Disposable { steps.remove(id) }
    }

    /**
     * Steps added or removed by a step take effect from the next frame.
     */
    fun advance(time: Double) {
        for (step in steps.values.toList()) {
            step(time)
        }
    }
}
