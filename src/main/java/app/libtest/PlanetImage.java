package app.libtest;

/**
 * The companion LibraryTestFragment makes when loaded; it holds nothing.
 */
public final class PlanetImage {
    public PlanetImage(Object marker) {
    }
}
