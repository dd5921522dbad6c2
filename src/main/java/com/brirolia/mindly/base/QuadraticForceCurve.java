/*
 * Maps progress to a position. Below a threshold read from model.velocity it is linear with slope;
 * past the threshold a quadratic term is added. A constant offset is added in both cases.
 */
package com.brirolia.mindly.base;

public final class QuadraticForceCurve extends ScrollAnimation
{
    public final BouncingScrollPhysics model;

    @Override
    public final float mapProgress(float paramFloat)
    {
        float velocity = model.velocity;
        float f;
        // Both branches meet at the threshold, where the quadratic term is zero. Example:
        // threshold 0.2, slope 10, curvature 100 and progress 0.3 give 0.5 * 100 * 0.01 + 10 * 0.3
        // = 3.5, before offset is added.
        if (paramFloat < velocity)
            f = paramFloat * slope;
        else
        {
            float f1 = 0.5F * curvature;
            float f2 = paramFloat - velocity;
            f = f1 * f2 * f2 + slope * paramFloat;
        }
        return f + offset;
    }

    public QuadraticForceCurve(BouncingScrollPhysics bouncingscrollphysics, float f, float f1, float f2, float f3)
    {
        super(bouncingscrollphysics, f);
        model = bouncingscrollphysics;
        offset = f1;
        slope = f2;
        curvature = f3;
    }

    public final float offset;
    public final float slope;
    public final float curvature;
}
