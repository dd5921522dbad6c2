/*
 * One gesture listener class serves several composite views, with mode picking the behaviour. Mode
 * 0 turns a confirmed single tap on a ColorGridView into a tile and hands it to the ColorTabSheet
 * delegate. Mode 1 turns such a tap on an IconSelectorView into an icon and commits it through the
 * delegate chain to IconEditorPanel. Other modes treat the view as a GestureDetectorNative when a
 * touch goes down. Double taps, flings and scrolls always fall through to the default listener.
 */
package app.icons;

import android.view.GestureDetector;
import android.view.MotionEvent;

import app.color.ThemeColor;
import app.color.IconImage;
import app.util.Logger;

import com.brirolia.mindly.base.CompositeView;
import com.brirolia.mindly.highlights.AppGlobals;
import com.brirolia.mindly.library.components.GestureDetectorNative;

import java.util.ArrayList;

public final class ViewGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final int mode;
    /**
     * Cast to the concrete view class for the current mode, so each mode must be paired with the
     * matching view type or a ClassCastException follows.
     */
    public final CompositeView view;

    public ViewGestureListener(CompositeView compositeView, int mode) {
        super();
        this.mode = mode;
        this.view = compositeView;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent ev) {
        CompositeView compositeView = this.view;
        switch (this.mode) {
            default: {
                return super.onDoubleTap(ev);
            }
        }
    }

    @Override
    public final boolean onDown(MotionEvent ev) {
        // Returns true for every mode; for modes other than 0 to 2 it also clears the view's
        // long-press flag.
        switch (this.mode) {
            case 0:
            case 1:
            case 2: {
                break;
            }
            default: {
                ((GestureDetectorNative) this.view).longPressOnGoing = false;
                break;
            }
        }
        return true;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        switch (this.mode) {
            default: {
                return super.onFling(e1, e2, velocityX, velocityY);
            }
        }
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        CompositeView compositeView = this.view;
        switch (this.mode) {
            default: {
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        }
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent event) {
        CompositeView compositeView = this.view;
        switch (this.mode) {
            case 0: {
                float x = event.getX();
                float y = event.getY();
                Logger.logInfo("ColorMatrixView", "--onSingleTapConfirmed: single tap at x=" + x + ", y=" + y);
                ColorGridView colorGridView = (ColorGridView) compositeView;
                colorGridView.markGestureDetected();
                int tapX = (int) x;
                int tapY = (int) y;
                Logger.logInfo("ColorMatrixView", ">>handleTapOnCoord: single tap at x=" + tapX + ", y=" + tapY);
                // The color grid has 7 columns and 4 rows.
                int itemWidth = colorGridView.getMeasuredWidth() / 7;
                int itemHeight = colorGridView.getMeasuredHeight() / 4;
                // Integer division maps a tap to a cell and clamping keeps it on the grid: in a
                // 700 × 400 view each cell is 100 × 100. A tap at (650, 390) gives column 6, row
                // 3, while (760, 420) gives 7 and 4, clamped to 6 and 3.
                int column = tapX / itemWidth;
                int row = tapY / itemHeight;
                int clampedRow = Math.max(0, Math.min(3, row));
                int clampedColumn = Math.max(0, Math.min(6, column));
                Logger.logInfo("ColorMatrixView", "--handleTapOnCoord: resulting row=" + clampedRow + ", col=" + clampedColumn + " based on itewW=" + itemWidth + ", itemH=" + itemHeight);
                colorGridView.setSelectedColor(colorGridView.colorGrid.tileAt(clampedRow, clampedColumn));
                ColorGridDelegate colorPickerDelegate = (ColorGridDelegate) colorGridView.delegate.get();
                ThemeColor selectedColor = colorGridView.selectedColor;
                ColorTabSheet colorTabSheet = (ColorTabSheet) colorPickerDelegate;
                Logger.logInfo("ColorTabSheet", ">>handleColorSelection in ColorTabSheet");
                // The delegate must be a ColorTabSheet; the chosen color is stored in its
                // selection before updateSelectedColor and updateTheme run.
                colorTabSheet.selection.color = selectedColor;
                colorTabSheet.updateSelectedColor();
                colorTabSheet.updateTheme();
                return true;
            }
            case 1: {
                float x = event.getX();
                float y = event.getY();
                Logger.logInfo("IconSelectorView", "--onSingleTapConfirmed: single tap at x=" + x + ", y=" + y);
                IconSelectorView iconSelectorView = (IconSelectorView) compositeView;
                iconSelectorView.markGestureDetected();
                int tapX = (int) x;
                int tapY = (int) y;
                Logger.logInfo("IconSelectorView", ">>handleTapOnCoord: single tap at x=" + tapX + ", y=" + tapY);
                int measuredWidth = iconSelectorView.getMeasuredWidth();
                int itemSize = measuredWidth * 44 / 320;
                // Columns are centred with item-wide spacing, so leftInset is the centre of the
                // first column and subtracting halfItem gives its left edge. Example: width 320
                // gives itemSize 44, and with 6 columns leftInset is (320 − 220) / 2 = 50, so a
                // tap at x = 100 falls in column (100 − 28) / 44 = 1.
                int leftInset = (measuredWidth - (iconSelectorView.columnCount() - 1) * itemSize) / 2;
                int topInset = AppGlobals.dpToPx(33.0f);
                int halfItem = itemSize / 2;
                int column = (tapX - (leftInset - halfItem)) / itemSize;
                // Rows work the same way, with the first row centred 33 dp from the top.
                int row = (tapY - (topInset - halfItem)) / itemSize;
                int clampedRow = Math.max(0, Math.min(iconSelectorView.rowCount() - 1, row));
                int clampedColumn = Math.max(0, Math.min(iconSelectorView.columnCount() - 1, column));
                Logger.logInfo("IconSelectorView", "--handleTapOnCoord: resulting row=" + clampedRow + ", col=" + clampedColumn);
                int index = iconSelectorView.columnCount() * clampedRow + clampedColumn;
                ArrayList icons = iconSelectorView.icons;
                // A clamped row and column can still point past the last icon in a partly filled
                // final row; such a tap, or any tap with no icon list, selects nothing but still
                // returns true.
                if (index < (icons != null ? icons.size() : 0)) {
                    iconSelectorView.setSelectedIcon((IconImage) iconSelectorView.icons.get(iconSelectorView.columnCount() * clampedRow + clampedColumn));
                    IconSelectorDelegate iconSelectorDelegate = (IconSelectorDelegate) iconSelectorView.delegateRef.get();
                    IconImage selectedIcon = iconSelectorView.selectedIcon;
                    IconCategoryDetailView detailView = (IconCategoryDetailView) iconSelectorDelegate;
                    Logger.logInfo("IconCategoryDetailView", ">>handleIconSelection in IconCategoryDetailView");
                    // The chain delegate, detail view, host and IconEditorPanel must hold as cast.
                    // The preview is updated only if it exists, and the change is then committed.
                    IconEditorPanel iconTabSheet = (IconEditorPanel) (StatefulPanel) detailView.delegate.get();
                    iconTabSheet.model.iconImage = selectedIcon;
                    ThemePreviewRing preview = iconTabSheet.header;
                    if (preview != null) {
                        preview.setIconImage(selectedIcon);
                    }
                    iconTabSheet.controller.closeEditor();
                }
                return true;
            }
            default: {
                return super.onSingleTapConfirmed(event);
            }
        }
    }
}
