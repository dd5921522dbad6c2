package app.libtest;

/**
 * The companion LibraryTestView makes when loaded; it holds nothing.
 */
public final class Companion {
    public Companion(Object marker) {
    }
}
