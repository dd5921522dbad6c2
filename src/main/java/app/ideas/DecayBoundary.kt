package app.ideas

/**
 * Where a decay curve stops being linear: the scaled time of the cutoff.
 */
data class DecayBoundary(val time: Double)
