/*
 * Declares one operation that takes a double and returns an Easing.
 */
package app.ideas;

public interface Easing {
    Easing ease(double value);
}
