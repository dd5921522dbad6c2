/*
 * Lets the user pick a color for a ColorSelection from one of two palettes and choose how the
 * idea's children get recolored. activateTab takes the selection, restores any saved state and
 * rebuilds both HorizontalSelectors. Choices come back through handleSelection, which either
 * switches the palette shown in the ColorGridView or sets didRecolor and themeType on the
 * selection and refreshes the optional preview ring. The selection is edited in place, and
 * activateTab has to run first because the update methods read it. saveState stores the palette
 * index and the child-theme flag under the keys activateTab reads.
 */
package app.icons;

import android.os.Bundle;

import com.brirolia.mindly.base.TextButtonView;
import com.brirolia.mindly.highlights.AppGlobals;

import app.color.ColorTheme;
import app.color.ThemeColor;
import app.color.TileGrid;
import app.util.Logger;

import java.util.ArrayList;

/**
 * The tab sheet for selecting a color
 */
public final class ColorTabSheet
        extends TabSheet
        implements HorizontalSelectorDelegate, ColorGridDelegate {

    /**
     * Set once the user presses "Define child theme"; it keeps the three theme-type options
     * visible even before any recolor.
     */
    public boolean userClickedChildTheme;
    public ColorSelection selection;
    public ThemePreviewRing preview;
    public HorizontalSelector themeTypeSelector;
    public HorizontalSelector matrixSelector;
    public ColorGridView colorGridView;
    /**
     * Theme type the selection had at activation; it is restored when "No change" is chosen.
     */
    public int themeType;

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = 1000;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        if(widthMode != MeasureSpec.UNSPECIFIED) {
            widthSize = MeasureSpec.getSize(widthMeasureSpec);
        }
        int heightSize = 1000;
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if(heightMode != MeasureSpec.UNSPECIFIED) {
            heightSize = MeasureSpec.getSize(heightMeasureSpec);
        }
        int padding = AppGlobals.dpToPx(15.0F);
        ThemePreviewRing previewRef = preview;
        HorizontalSelector themeTypeSelectorRef = themeTypeSelector;
        HorizontalSelector matrixSelectorRef = matrixSelector;
        ColorGridView colorGridViewRef = colorGridView;
        // With a preview ring the layout is built bottom-up: the theme-type selector ends 12 dp
        // above the bottom, the grid sits on it and the palette selector sits on the grid. The
        // preview is centred in whatever height is left above them.
        if(previewRef != null) {
            int spacing = AppGlobals.dpToPx(12.0F);
            colorGridViewRef.setPadding(padding, 0, padding, 0);
            int selectorWidth = widthSize - padding * 2;
            measureChild(matrixSelectorRef, selectorWidth, 0);
            measureChild(themeTypeSelectorRef, selectorWidth, 0);
            int dotRadius = AppGlobals.dpToPx(12.5F);
            // The grid gets half of the height left after the selectors, the preview's minimum
            // height and the spacing, plus this extra; with a 25 px radius and a grid set, the
            // extra is 25 + 300 = 325 px.
            int gridExtraHeight = colorGridViewRef.colorGrid != null ? dotRadius + 12 * dotRadius : dotRadius;
            int previewHeight = previewRef.getMinHeight();
            int upperHeight = matrixSelectorRef.getMeasuredHeight() + previewHeight;
            measureChild(colorGridViewRef, widthSize, (heightSize - (themeTypeSelectorRef.getMeasuredHeight() + upperHeight + spacing) + gridExtraHeight) / 2);
            setBottomLeftPosition(themeTypeSelectorRef, padding, heightSize - spacing);
            setBottomLeftPosition(colorGridViewRef, 0, getChildTop(themeTypeSelectorRef));
            setBottomLeftPosition(matrixSelectorRef, padding, getChildTop(colorGridViewRef));
            int previewAreaHeight = getChildTop(matrixSelectorRef);
            measureChild(previewRef, -widthSize, -previewAreaHeight);
            setChildCenter(previewRef, widthSize / 2, previewAreaHeight / 2);
        } else {
            int spacing = AppGlobals.dpToPx(12.0F);
            int selectorWidth = widthSize - padding * 2;
            measureChild(matrixSelectorRef, selectorWidth, 0);
            measureChild(themeTypeSelectorRef, selectorWidth, 0);
            int upperHeight = matrixSelectorRef.getMeasuredHeight() + spacing;
            int selectorsHeight = themeTypeSelectorRef.getMeasuredHeight() + upperHeight + spacing;
            int availableHeight = AppGlobals.dpToPx(140.0F) + selectorsHeight;
            // When the height cannot fit 140 dp of grid plus the selectors, the spacing drops to 8
            // dp while availableHeight keeps the full requirement. The grid is then measured at
            // 140 dp plus the 8 dp saved by the two smaller gaps, 148 dp in all. Otherwise the
            // grid gets all the height the selectors leave.
            if(heightSize < availableHeight) {
                spacing = AppGlobals.dpToPx(8.0F);
                int compactUpperHeight = matrixSelectorRef.getMeasuredHeight() + spacing;
                selectorsHeight = themeTypeSelectorRef.getMeasuredHeight() + compactUpperHeight + spacing;
            } else {
                availableHeight = heightSize;
            }

            colorGridViewRef.setPadding(padding, 0, padding, 0);
            measureChild(colorGridViewRef, widthSize, availableHeight - selectorsHeight);
            setChildPosition(matrixSelectorRef, padding, spacing);
            setChildPosition(colorGridViewRef, 0, getChildBottom(matrixSelectorRef));
            setChildPosition(themeTypeSelectorRef, padding, getChildBottom(colorGridViewRef));
        }

        setMeasuredDimension(widthSize, heightSize);
    }

    public void populateThemeTypes() {
        HorizontalSelector selector = themeTypeSelector;
        ArrayList buttons = selector.buttons;
        // Removes the old buttons from the view as well as from the list, so repeated calls do not
        // stack buttons.
        while(!buttons.isEmpty()) {
            ((TextButtonView)buttons.remove(0)).removeFromSuperview();
        }
        selector.selectedIndex = 0;
        if(userClickedChildTheme || selection.didRecolor) {

            themeTypeSelector.addButton(AppGlobals.getLocalString("ThemeOption.NoChange", "No change"));
            themeTypeSelector.addButton(AppGlobals.getLocalString("ThemeOption.Varying", "Varying"));
            themeTypeSelector.addButton(AppGlobals.getLocalString("ThemeOption.SameColor", "Same color"));
            // Index 2 ("Same color") stands for theme type 1 and index 1 ("Varying") for type 3,
            // the reverse of the mapping in handleSelection. A recolor with any other type keeps
            // index 0, which addButton selected.
            if(selection.didRecolor) {
                if(selection.themeType == 1) {
                    themeTypeSelector.setSelectedIndex(2);
                } else if(selection.themeType == 3) {
                    themeTypeSelector.setSelectedIndex(1);
                }
            } else {
                themeTypeSelector.setSelectedIndex(0);
            }
        } else {
            // HorizontalSelector reports every press of this single button as element 0, which
            // handleSelection turns into the three-option list.
            themeTypeSelector.addButton(AppGlobals.getLocalString("ChildThemeButton:Title", "Define child theme"));
        }

    }

    public void updateTheme() {
        if(preview != null) {
            ColorTheme theme = null;
            // Type 1 previews seven copies of the selected color, and any other recolor previews
            // the selected color's palette; without a recolor the preview is given a null theme.
            // selection.color must be set whenever didRecolor is.
            if(selection.didRecolor) {
                if(selection.themeType == 1) {
                    ThemeColor color = selection.color;

                    // a theme that repeats the selected color
                    ColorTheme sameTheme = new ColorTheme("same");
                    for(int index = 0; index < 7; ++index) {
                        sameTheme.colors.add(color);
                    }

                    preview.setTheme(sameTheme);
                    return;
                }

                theme = selection.color.palette;
            }

            preview.setTheme(theme);
        }

    }

    public void updateSelectedColor() {
        if(preview != null) {
            preview.setColor(selection.color);
        }

        ThemeColor color = selection.color;
        ColorGridView tileGrid = this.colorGridView;
        tileGrid.setSelectedColor(color);
        // Shows the bright palette when it holds a tile with the selected color's label, and the
        // standard palette otherwise; selection.color must not be null here.
        tileGrid.setColorGrid(ColorTheme.getBrightPalette().findTile(selection.color.label) != null?ColorTheme.getBrightPalette():ColorTheme.getStandardPalette());
    }

    public void handleSelection(HorizontalSelector selector, int element) {
        Logger.logInfo("ColorTabSheet", ">>handleSelection in ColorTabSheet");
        if(selector == matrixSelector) {
            selectColorMatrix(element);
        } else {
            Logger.logInfo("ColorTabSheet", ">>didSelectColorThemeType in ColorTabSheet");
            if(element == 0) {
                // With three buttons, element 0 means "No change": recoloring is switched off and
                // the type saved at activation comes back. With one button it means "Define child
                // theme", which only reveals the options.
                if(themeTypeSelector.buttons.size() > 1) {
                    selection.didRecolor = false;
                    selection.themeType = themeType;
                } else {
                    userClickedChildTheme = true;
                    populateThemeTypes();
                }
            } else if(element == 2) {
                selection.didRecolor = true;
                selection.themeType = 1;
            } else if(element == 1) {
                selection.didRecolor = true;
                selection.themeType = 3;
            } else {
                Logger.logError("ColorTabSheet", "LOGIC ERROR: Unknown element index = " + element);
            }

            updateTheme();
        }

    }

    @Override
    public void activateTab(ColorSelection selection, boolean didNavigateDown, Bundle state) {
        Logger.logInfo("ColorTabSheet", ">>activate in ColorTabSheet (selectedColor=" + selection.color + ")");
        this.selection = selection;
        // The flag is cleared when navigating down; otherwise a true value survives from the last
        // activation. Saved state read below overrides both cases.
        if(didNavigateDown || !userClickedChildTheme) {
            userClickedChildTheme = false;
        }

        themeType = selection.themeType;
        if(state != null) {
            userClickedChildTheme = state.getBoolean("mUserHasClickedOnChildThemeDefinition", userClickedChildTheme);
        }

        if(preview != null) {
            preview.setText(selection.titleText);
        }

        // These three calls read the new selection and themeType, so they run after those fields
        // are set.
        updateSelectedColor();
        updateTheme();
        populateThemeTypes();
        HorizontalSelector selector = matrixSelector;
        ArrayList buttons = selector.buttons;
        while(!buttons.isEmpty()) {
            ((TextButtonView)buttons.remove(0)).removeFromSuperview();
        }
        selector.selectedIndex = 0;
        selector.addButton(AppGlobals.getLocalString("ColorPalette.MindlyClassics", "Mindly Classics"));
        selector.addButton(AppGlobals.getLocalString("ColorPalette.BrightColors", "Bright Colors"));
        // The palette selector starts on the palette that holds the selected color;
        // updateColorGrid clears the grid's selection when that palette lacks the color.
        if(ColorTheme.getBrightPalette().findTile(this.selection.color.label) != null) {
            selector.setSelectedIndex(1);
            updateColorGrid(1);
        } else {
            selector.setSelectedIndex(0);
            updateColorGrid(0);
        }

        if(state != null) {
            Bundle ownState = state.getBundle("mOwnThemeSelector");
            if(ownState != null) {
                selector.selectedIndex = ownState.getInt("mCurrentElement", selector.selectedIndex);
                // Clamps the stored index to the current buttons; with two buttons a stored 5
                // becomes 1 and -1 becomes 0.
                selector.selectedIndex = Math.max(0, Math.min(selector.selectedIndex, selector.buttons.size() - 1));
                selector.setSelectedIndex(selector.selectedIndex);
            }
            // Only switches the grid that is shown; the selected color set earlier stays, and it
            // is ringed only when a tile has its label.
            selectColorMatrix(selector.selectedIndex);
        }

    }

    public void selectColorMatrix(int matrixIdx) {
        Logger.logInfo("ColorTabSheet", ">>didSelectColorMatrix in ColorTabSheet (with idx=" + matrixIdx + ")");
        // Index 0 gives the standard palette; any other index gives the bright one.
        TileGrid grid = matrixIdx == 0?ColorTheme.getStandardPalette():ColorTheme.getBrightPalette();
        colorGridView.setColorGrid(grid);
    }

    public void updateColorGrid(int matrixIdx) {
        TileGrid grid = matrixIdx == 0?ColorTheme.getStandardPalette():ColorTheme.getBrightPalette();
        colorGridView.setColorGrid(grid);
        ThemeColor targetColor = selection.color;
        if(targetColor == null || grid.findTile(targetColor.label) == null) {
            targetColor = null;
        }

        colorGridView.setSelectedColor(targetColor);
    }

    @Override
    public Bundle saveState() {
        Bundle state = new Bundle();
        HorizontalSelector selector = matrixSelector;
        Bundle matrixState = new Bundle();
        // The keys match those read in activateTab.
        matrixState.putInt("mCurrentElement", selector.selectedIndex);
        state.putBundle("mOwnThemeSelector", matrixState);
        state.putBoolean("mUserHasClickedOnChildThemeDefinition", userClickedChildTheme);
        return state;
    }

    @Override
    public void deactivateTab() {
        Logger.logInfo("ColorTabSheet", ">>deactivate in ColorTabSheet");
    }

}
