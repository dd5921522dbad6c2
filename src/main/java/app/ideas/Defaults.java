/*
 * Holds a single EmptyMarkerStub instance, created with a null argument.
 */
package app.ideas;

public abstract class Defaults {
    public static final EmptyMarkerStub DEFAULTS = new EmptyMarkerStub(null);
}
