/*
 * Splits a width into columns of fixed pitch, 162 on tablets and 98 elsewhere, and centers them.
 * The gap and square cell size follow the screen scale.
 */
package app.ideas;

import com.brirolia.mindly.highlights.DeviceTarget;

import app.ideas2.IdeaDefaults;
import app.ideas2.ScreenHolder;
import app.view.Size;
import app.view.ViewDefaults;

public final class RowLayout {
    public static final double ROW_DISTANCE;
    public final double leftMargin;
    public final double rowWidth;
    public final double rightMargin;
    public final double gap;
    public final int columnCount;
    public final double offset;
    public final double startX;
    public final double endX;
    public final double totalWidth;
    public final Size cellSize;

    static {
        new RowLayoutCompanion(null);
        ROW_DISTANCE = 98.0;
    }

    public RowLayout(double width) {
        ViewDefaults.Companion.getClass();
        ViewDefaults.metrics.getClass();
        ScreenHolder.Companion.getClass();
        this.leftMargin = ScreenHolder.access$getInstance$cp().scale;
        IdeaDefaults.Companion.getClass();
        if (DeviceTarget.isTablet()) {
            this.rowWidth = 162.0;
            this.rightMargin = 162.0;
        } else {
            this.rowWidth = this.rightMargin = ROW_DISTANCE;
        }
        this.gap = this.leftMargin;
        SmallDockBinding.DEFAULT_DOCK.getClass();
        // There is always at least one column, and one more for each further pitch that fits after
        // 16 units are set aside. For a phone width of 752: (752 - 98 - 16) / 98 = 6.5, so 6 extra
        // and 7 columns, and offset (752 - 6 * 98) / 2 = 82. Any width below pitch + 16 gives one
        // column.
        int extraColumns = (int) Math.floor(Math.max(width - this.rowWidth - 16.0, 0.0) / this.rowWidth);
        this.columnCount = extraColumns + 1;
        this.offset = (width - extraColumns * this.rowWidth) * 0.5;
        this.startX = this.offset - this.gap;
        this.endX = width - (width - this.offset) - this.gap;
        this.totalWidth = width;
        // Cells are square, with an edge of 2.5 times the gap.
        double cellEdge = this.gap * 2.5;
        this.cellSize = new Size(cellEdge, cellEdge);
        ViewDefaults.metrics.getClass();
    }

    public static final double access$getROW_DISTANCE$cp() {
        return ROW_DISTANCE;
    }
}
