package app.ideas

// Linear in the scaled time up to the cutoff; past it a quadratic term is added.
class PiecewiseDecayFunction(val baseSpeed: Double, val linearCutoff: DecayBoundary, val linearSlope: Double, val quadraticCoefficient: Double, val timeOffset: Double) : Function1<Double, Double> {
    override fun invoke(time: Double): Double {
        val t = baseSpeed * time
        val returnedSpeed: Double
        // The quadratic term is zero at the cutoff, so both branches meet there; timeOffset shifts
        // both equally.
        if (t < linearCutoff.time)
            returnedSpeed = t * linearSlope
        else
            returnedSpeed = t * linearSlope + (0.5 * quadraticCoefficient) * (t - linearCutoff.time) * (t - linearCutoff.time)
        return returnedSpeed + timeOffset
    }
}
