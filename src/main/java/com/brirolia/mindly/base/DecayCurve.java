/*
 * Turns an animation progress value into an offset by adding up to three clamped phases onto
 * baseOffset: an accelerated phase up to threshold, an optional exponential phase of length
 * expRange, then a braking phase of length linearRange. All parameters are fixed at construction,
 * so mapProgress keeps no state and gives the same result for the same input.
 */
package com.brirolia.mindly.base;

public final class DecayCurve extends ScrollAnimation {
   public final boolean hasExpPhase;
   public final float threshold;
   public final float expRange;
   public final float linearRange;
   public final float baseOffset;
   public final float linearRate;
   public final float quadraticRate;
   public final float expAmplitude;
   public final float brakeRate;

   public DecayCurve(
           BouncingScrollPhysics physics,
           float theDuration,
           float theThreshold,
           float theExpRange,
           float theLinearRange,
           float theLinearRate,
           float theQuadraticRate,
           boolean theHasExpPhase,
           float theExpAmplitude,
           float theBrakeRate,
           float theBaseOffset) {
      super(physics, theDuration);
      this.threshold = theThreshold;
      this.expRange = theExpRange;
      this.linearRange = theLinearRange;
      this.linearRate = theLinearRate;
      this.quadraticRate = theQuadraticRate;
      this.hasExpPhase = theHasExpPhase;
      this.expAmplitude = theExpAmplitude;
      this.brakeRate = theBrakeRate;
      this.baseOffset = theBaseOffset;
   }

   // Accelerated motion up to the threshold, then an optional exponential phase
   // followed by a linear braking phase.
   @Override
   public final float mapProgress(float progress) {
      float result = 0.0F;
      float tPhase1 = Math.min(this.threshold, progress);
      // Phase one is quadraticRate/2·t² + linearRate·t, with t clamped to threshold. For
      // quadraticRate 2, linearRate 1, threshold 0.5 and progress 1, t is 0.5 and the term is 0.25
      // + 0.5 = 0.75.
      result += (float)((double)this.quadraticRate * 0.5D * (double)(tPhase1 * tPhase1) + (double)(this.linearRate * tPhase1));
      float tRem = progress - this.threshold;
      if (tRem > 0.0F) {
         float base;
         if (this.hasExpPhase) {
            float tPhase2 = Math.min(tRem, this.expRange);
            // Equals expAmplitude/(50·ln 2)·(1 − 2^(−50t)). It is zero at t = 0 and approaches
            // expAmplitude/(50·ln 2) as t grows.
            base = (float)(Math.pow(2.0D, -50.0F * tPhase2) * -this.expAmplitude / (50.0D * Math.log(2.0D))
                    - Math.pow(2.0D, 0.0D) * -this.expAmplitude / (50.0D * Math.log(2.0D)));
            result += base;
            // Braking time starts after the full exponential range. If progress ends inside that
            // range, tRem becomes non-positive and braking is skipped.
            tRem -= this.expRange;
         }

         if (tRem > 0.0F) {
            base = Math.min(tRem, this.linearRange);
            // Adds −brakeRate·(100t + 1000t²); at t = 0.1 that is −brakeRate·(10 + 10) =
            // −20·brakeRate.
            result += (float)((double)(-this.brakeRate * 100.0F * base)
                    - (double)this.brakeRate * 0.5D * 2000.0D * (double)(base * base));
         }
      }

      return this.baseOffset + result;
   }
}
