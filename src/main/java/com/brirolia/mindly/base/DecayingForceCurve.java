/*
 * Maps animation progress to a position built from two pieces plus a constant offset. When
 * reversed, it starts with an exponentially decaying segment that lasts up to split. It then adds
 * a quadratic-plus-linear segment that stops growing after width.
 */
package com.brirolia.mindly.base;

public final class DecayingForceCurve extends ScrollAnimation {
  public final BouncingScrollPhysics model;
  public final float split;
  public final float width;
  public final boolean reversed;
  public final float amplitude;
  public final float rate;
  public final float slope;
  public final float offset;

  public DecayingForceCurve(BouncingScrollPhysics paramPhysics, float paramFloat1, float paramFloat2, float paramFloat3, boolean paramBoolean, float paramFloat4, float paramFloat5, float paramFloat6, float paramFloat7){
    super(paramPhysics, paramFloat1);
    model = paramPhysics;
    split = paramFloat2;
    width = paramFloat3;
    reversed = paramBoolean;
    amplitude = paramFloat4;
    rate = paramFloat5;
    slope = paramFloat6;
    offset = paramFloat7;
  }

  @Override
  public final float mapProgress(float paramFloat)
  {
    float f1 = paramFloat;
    float f2 = 0.0F;
    if (reversed)
    {
      f1 = Math.min(paramFloat, split);
      // Closed form of the integral of amplitude * 2^(-50t) from 0 to f1, that is amplitude / (50
      // ln 2) * (1 - 2^(-50 f1)).
      f2 = (float)((-amplitude * Math.pow(2.0D, -50.0F * f1)) / (50.0D * Math.log(2.0D)) - (-amplitude * Math.pow(2.0D, 0.0D)) / (50.0D * Math.log(2.0D))) + 0.0F;
      f1 = paramFloat - split;
    }
    if (f1 > 0.0F)
    {
      float f3 = BouncingScrollPhysics.sign(rate);
      float f4 = Math.min(f1, width);
      // f3 is what BouncingScrollPhysics.sign gives for rate. With f3 = 1, slope 0, width 1 and f1
      // = 0.1, this adds 0.5 * 2000 * 0.01 = 10.
      f2 += (float)(f3 * 0.5D * 2000.0D * (f4 * f4) + slope * f3 * f4);
    }
    return f2 + offset;
  }
}
