package app.ideas

/**
 * A span of time in seconds: it starts at startTime and lasts duration. Made from a duration
 * alone, it starts at 0.
 */
data class AnimationPeriod(val startTime: Double, val duration: Double) {
    constructor(duration: Double) : this(0.0, duration)

    /**
     * The period seen at currentTime, which defaults to its start (progress 0).
     */
    fun asTiming(currentTime: Double = startTime): AnimationTiming = AnimationTiming(this, currentTime)
}

/**
 * The name actions use for the period their change animates over.
 */
typealias AnimationSpec = AnimationPeriod
