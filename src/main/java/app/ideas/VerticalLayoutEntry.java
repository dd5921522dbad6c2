/*
 * Records one stacked entry: its key, its vertical offset and its size, with equals, hashCode and
 * toString built from those three values.
 */
package app.ideas;

import android.support.v4.media.InlineHelpers;

import app.view.Size;
import helpers.Checks;

public final class VerticalLayoutEntry {
    public Object path;
    public double offset;
    public Size size;

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof VerticalLayoutEntry)) {
            return false;
        }
        VerticalLayoutEntry that = (VerticalLayoutEntry) other;
        Object otherPath = that.path;
        if (!Checks.areEqual(this.path, otherPath)) {
            return false;
        }
        // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0, unlike ==.
        if (Double.compare(this.offset, that.offset) != 0) {
            return false;
        }
        if (!Checks.areEqual(this.size, that.size)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash multiplies the path hash by 31, folds in the offset through
        // InlineHelpers.hashWithDouble, then adds the size hash.
        int pathHash = this.path.hashCode() * 31;
        int combined = InlineHelpers.hashWithDouble(this.offset, pathHash, 31);
        return this.size.hashCode() + combined;
    }

    @Override
    public final String toString() {
        return "VerticalLayoutEntry(path=" + this.path + ", offset=" + this.offset + ", size=" + this.size + ")";
    }
}
