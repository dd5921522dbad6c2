/*
 * Maps elapsed seconds to a position as the offset, plus a decaying term that is active only when
 * decelerating and is capped at limit, plus an elastic term for time beyond that limit.
 */
package app.ideas

import app.input.exp2
import app.input.signum
import kotlin.jvm.internal.Ref

class ScrollDecelerationCurve(
  private val velocityScale: Double,
  private val limit: Ref.DoubleRef,
  private val distanceLimit: Double,
  unusedRef: Ref.DoubleRef,
  private val decelerating: Boolean,
  private val dragRef: Ref.DoubleRef,
  private val friction: Double,
  private val stiffness: Double,
  private val offset: Double
) : (Any?) -> Any? {
  override fun invoke(p1: Any?): Any? {
    val timeSeconds = (p1 as Number).toDouble()
    val t = velocityScale * timeSeconds
    val base = if (decelerating) {
      val kk = Math.min(t, limit.element)
      val speed0 = -dragRef.element
      speed0 * ForceConstants.exp2(-50.0 * kk) / (Math.log(2.0) * 50.0) -
        speed0 * ForceConstants.exp2(0.0) / (Math.log(2.0) * 50.0) +
        0.0
    } else {
      0.0
    }
    val overdrag = t - if (decelerating) {
      limit.element
    } else {
      0.0
    }
    // The sign of friction sets the direction, and the overdrag is capped at distanceLimit; with
    // dir -1, stiffness 2 and 0.1 past the limit this gives -10 - 0.2 = -10.2.
    val elastic = if (overdrag > 0.0) {
      val dir = ForceConstants.signum(friction)
      val clamped = Math.min(overdrag, distanceLimit)
      clamped * clamped * (dir * 0.5 * 2000.0) + stiffness * dir * clamped
    } else {
      0.0
    }
    return offset + base + elastic
  }
}
