package app.ideas;

/**
 * The companion RowLayout makes when loaded; it holds nothing.
 */
public final class RowLayoutCompanion {
    public RowLayoutCompanion(Object marker) {
    }
}
