/*
 * Derives horizontal layout metrics for an available width: side padding, a right edge 30 in from
 * the width, and a RowLayout built over the width left between the paddings. Its width, columns
 * and left edge are taken from that row layout.
 */
package app.ideas;

import com.brirolia.mindly.highlights.DeviceTarget;

import app.ideas2.IdeaDefaults;
import app.ideas2.ScreenHolder;
import app.view.ViewDefaults;

public final class LayoutMetrics {
    public final double rightEdge;
    public final RowLayout rowLayout;
    public final double width;
    public final int columns;
    public final double margin;
    public final double leftEdge;

    public LayoutMetrics(double availableWidth) {
        ViewDefaults.Companion.getClass();
        ViewDefaults.metrics.getClass();
        IdeaDefaults.Companion.getClass();
        double sidePadding;
        // On tablets the padding centers as many 162-wide columns as fit after 100 units are set
        // aside. Width 800 gives floor(700 / 162) = 4 columns, 648 wide, so the padding is (800 -
        // 648) / 2 = 76; elsewhere it is 24.
        if (DeviceTarget.isTablet()) {
            // Center the whole number of 162-wide columns that fit
            sidePadding = (availableWidth - (int) Math.floor((availableWidth - 100) / 162.0) * 162.0) / 2;
            this.rightEdge = availableWidth - 30.0;
        } else {
            this.rightEdge = availableWidth - 30.0;
            sidePadding = 24.0;
        }
        this.rowLayout = new RowLayout(availableWidth - sidePadding - sidePadding);
        this.width = this.rowLayout.totalWidth;
        this.columns = this.rowLayout.columnCount;
        ScreenHolder.Companion.getClass();
        this.margin = ScreenHolder.access$getInstance$cp().scale;
        // leftEdge adds the row's own centering offset to the side padding.
        this.leftEdge = this.rowLayout.offset + sidePadding;
        ViewDefaults.metrics.getClass();
    }
}
