/*
 * Exposes the shared PointMath instance as HELPER for geometry calls.
 */
package app.ideas;

public abstract class GeometryHelpers {
    public static final PointMath HELPER = PointMath.INSTANCE;
}
