/*
 * Holds a default spec marker and a duration SCALE of 1.0, which AnimationDriver multiplies into
 * its seconds.
 */
package app.ideas;

public abstract class LayoutConstants {

    public static final EmptyConstructorMarkerA DEFAULT_SPEC = new EmptyConstructorMarkerA(null);
    public static final double SCALE;

    static {
        SCALE = 1.0;
    }
}
