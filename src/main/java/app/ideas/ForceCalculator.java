/*
 * Computes a focus strength for an idea point. It is zero when there is no focus point; otherwise
 * it is RangeMathKt.falloff of their distance with the arguments 25.0 and 0.0.
 */
package app.ideas;

import com.brirolia.mindly.library.generated.GPoint;

public abstract class ForceCalculator {

    public static final double _access$ideaFocusStrenght(GPoint focusPoint, GPoint ideaPoint) {
        double strength;
        if (focusPoint == null) {
            strength = 0.0;
        } else {
            GeometryHelpers.HELPER.getClass();
            double distance = PointMath.distance(ideaPoint, focusPoint);
            ForceConstants.Companion.getClass();
            strength = RangeMathKt.falloff(distance, 25.0, 0.0);
        }
        return strength;
    }
}
