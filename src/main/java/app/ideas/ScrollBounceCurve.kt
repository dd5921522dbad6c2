/*
 * Maps elapsed seconds to a scroll position: a linear-plus-quadratic phase up to start, an
 * optional decaying phase, then a capped quadratic pull-back.
 */
package app.ideas

import app.input.exp2
import kotlin.jvm.internal.Ref

class ScrollBounceCurve(
  private val scale: Double,
  private val start: Double,
  private val boundRef: Ref.DoubleRef,
  private val maxDistance: Double,
  unusedRef: Ref.DoubleRef,
  private val spring: Double,
  private val gain: Double,
  private val decelerating: Boolean,
  private val velocity: Double,
  private val damping: Double,
  private val offset: Double
) : (Any?) -> Any? {
  override fun invoke(p1: Any?): Any? {
    val timeSeconds = (p1 as Number).toDouble()
    val t = scale * timeSeconds
    val spring1 = Math.min(start, t)
    var sum = spring * spring1 + 0.5 * gain * spring1 * spring1 + 0.0
    var overshoot = t - start
    if (overshoot > 0.0) {
      // The decaying term is taken at kk minus its value at 0, so it adds nothing at the instant
      // the overshoot begins.
      if (decelerating) {
        val kk = Math.min(overshoot, boundRef.element)
        val v = -velocity
        sum += ForceConstants.exp2(kk * -50.0) * v / (Math.log(2.0) * 50.0) -
          ForceConstants.exp2(0.0) * v / (Math.log(2.0) * 50.0)
        overshoot -= boundRef.element
      }
      // With damping 1 and 0.01 left over, this adds -1 - 0.1 = -1.1; beyond maxDistance the term
      // stops growing.
      if (overshoot > 0.0) {
        val f = Math.min(overshoot, maxDistance)
        sum += -damping * 100.0 * f - f * f * (damping * 0.5 * 2000.0)
      }
    }
    return offset + sum
  }
}
