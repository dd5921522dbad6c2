/*
 * Passes path.d the radius scale times size with angles 180 and 90, then passes path.c the point
 * (scale times size, 0) taken from the sines.
 */
package app.shape;

import app.shape.u_2;

public final class RoundedArcTreatment extends f.a_2 {
    public RoundedArcTreatment(int id) {
        super(id);
    }

    @Override
    public final void l(float scale, float size, u_2 path) {
        path.d(scale * size, 180.0f, 90.0f);
        float sin = (float) (Math.sin(Math.toRadians(90.0f)) * size * scale);
        float sin2 = (float) (size * Math.sin(Math.toRadians(0.0f)) * scale);
        path.c(sin, sin2);
    }
}
