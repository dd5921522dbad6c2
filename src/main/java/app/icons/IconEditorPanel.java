/*
 * Icon tab of the idea editor, holding the ColorSelection being edited. activateTab takes the
 * model, copies its title, color and icon into the header ring, may open a category detail panel,
 * and reloads the category list. The list and its click handler call back into showCategory and
 * read model and header directly. Only one detail panel exists at a time: showCategory removes the
 * previous one and builds a new one over the list. saveState records the open category under the
 * "category" key, which activateTab reads back when given that bundle.
 */
package app.icons;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brirolia.mindly.base.ToggleDrawableView;
import com.brirolia.mindly.highlights.AppGlobals;
import com.brirolia.mindly.highlights.IconAsset;
import com.brirolia.mindly.util.CustomFont;
import app.color.IconImage;
import app.util.ColorPalette;

public final class IconEditorPanel extends TabSheet implements StatefulPanel, IconPickerDelegate {
    public ColorSelection model;
    public IconCategoryListView iconList;
    public IconCategoryDetailView categoryPanel;
    public ThemePreviewRing header;
    public IdeaEditorContent controller;

    /**
     * Read by the remove-icon row; null when the selection has no icon.
     */
    public final IconImage getCurrentIcon() {
        return this.model.iconImage;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = 1000;
        int h = 1000;

        // Either side defaults to 1000px when UNSPECIFIED.
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        if (mode != MeasureSpec.UNSPECIFIED) {
            w = MeasureSpec.getSize(widthMeasureSpec);
        }

        mode = MeasureSpec.getMode(heightMeasureSpec);
        if (mode != MeasureSpec.UNSPECIFIED) {
            h = MeasureSpec.getSize(heightMeasureSpec);
        }

        int headerH;
        int listH;
        int listY;
        IconCategoryListView iconList = this.iconList;
        IconCategoryDetailView categoryPanel = this.categoryPanel;
        ThemePreviewRing header = this.header;

        // The header is centered horizontally in a strip of its minimum height, and the list fills
        // the height left below it: with h = 1000 and headerH = 120 the list gets 880 starting at
        // y 120.
        if (header != null) {
            headerH = header.getMinHeight();
            measureChild(header, -w, -headerH);
            int cx = w / 2;
            int cy = headerH / 2;
            setChildCenter(header, cx, cy);
            int nh = h - headerH;
            listH = -nh;
            measureChild(iconList, -w, listH);
            listY = headerH;
        } else {
            // Without a header the list starts 1dp from the top instead.
            headerH = AppGlobals.dpToPx(1.0f);
            listH = -(h - headerH);
            measureChild(iconList, -w, listH);
            listY = headerH;
        }

        setChildPosition(iconList, 0, listY);

        // The detail panel gets the same size and position as the list, so it covers the list
        // while open.
        if (categoryPanel != null) {
            measureChild(categoryPanel, -w, listH);
            setChildPosition(categoryPanel, 0, listY);
        }

        setMeasuredDimension(w, h);
    }

    @Override
    public final void activateTab(ColorSelection newModel, boolean animated, Bundle state) {
        this.model = newModel;
        ThemePreviewRing header = this.header;
        if (header != null) {
            header.setText(newModel.titleText);
            header.setColor(newModel.color);
            header.setIconImage(newModel.iconImage);
        }
        // A restored bundle takes priority; if it holds no category, no panel is opened even when
        // the model has an icon.
        if (state != null) {
            String cat = state.getString("category");
            if (cat != null) {
                showCategory(cat);
            }
        } else {
            // Without saved state, the category of the current icon is opened, if there is one.
            ColorSelection sel = this.model;
            IconImage iconImage = sel.iconImage;
            if (iconImage != null) {
                String category = iconImage.category;
                showCategory(category);
            }
        }
        // Runs after model is assigned, since the list reads model.iconImage to decide on the
        // remove-icon row.
        this.iconList.reloadContent();
    }

    @Override
    public final void deactivateTab() {
    }

    @Override
    public final Bundle saveState() {
        // Stays empty when no category panel is open, so the next activateTab given this bundle
        // opens none.
        Bundle extras = new Bundle();
        IconCategoryDetailView panel = this.categoryPanel;
        if (panel != null) {
            String category = panel.getCategory();
            extras.putString("category", category);
        }
        return extras;
    }

    /**
     * Builds a fresh detail panel for categoryName: a title button with a back arrow, and a scroll
     * view wrapping an IconSelectorView grid.
     */
    public final void showCategory(String categoryName) {
        IconCategoryDetailView categoryPanel2 = this.categoryPanel;
        // Dropping the old panel first keeps a single panel among the children.
        if (categoryPanel2 != null) {
            categoryPanel2.removeFromSuperview();
            this.categoryPanel = null;
        }

        IconCategoryDetailView panel = new IconCategoryDetailView(AppGlobals.appContext);
        ColorPalette palette = ColorPalette.GRAY_93;
        panel.setBackgroundColor(palette.argb);

        TitleButton titleBtn = new TitleButton(null);
        int bg = palette.argb;
        titleBtn.setBackgroundColor(bg);

        View divider = new View(titleBtn.getContext());
        titleBtn.divider = divider;
        divider.setBackgroundColor(Color.WHITE);
        titleBtn.addView(divider);

        ToggleDrawableView iconView = new ToggleDrawableView(IconAsset.BW_ARROW_ICON.getDrawable(), IconAsset.BW_ARROW_ICON_ACTIVE.getDrawable());
        titleBtn.iconView = iconView;
        titleBtn.addView(iconView);

        TextView titleText = new TextView(titleBtn.getContext());
        titleBtn.titleView = titleText;
        titleText.setTypeface(CustomFont.AVENIR_BOOK.typeface);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppGlobals.spToPx(11.0f));
        titleText.setTextColor(Color.BLACK);
        titleBtn.addView(titleText);
        panel.titleButton = titleBtn;
        titleBtn.setDelegate(panel);

        panel.addView(titleBtn);

        ScrollView scroll = new ScrollView(panel.getContext());
        panel.scrollView = scroll;
        panel.addView(scroll);

        IconSelectorView iconGrid = new IconSelectorView(AppGlobals.appContext);
        iconGrid.setWillNotDraw(false);
        // Anti-aliasing, bitmap filtering and dithering are set on the grid's shared paint, which
        // draws both the selection frame and the icon bitmaps.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        iconGrid.paint = paint;
        paint.setStyle(Paint.Style.FILL);
        iconGrid.setBackgroundColor(bg);

        GestureDetector.OnGestureListener listener = new ViewGestureListener(iconGrid, 1);
        GestureDetector detector = new GestureDetector(iconGrid.getContext(), listener);
        iconGrid.gestureDetector = detector;

        panel.iconGrid = iconGrid;
        iconGrid.setDelegate(panel);
        scroll.addView(iconGrid);

        // The field is set before setCategory and setIconSelection so both act on the new panel.
        this.categoryPanel = panel;
        panel.setCategory(categoryName);

        IconImage iconImg = this.model.iconImage;
        this.categoryPanel.setIconSelection(iconImg);

        IconCategoryDetailView newPanel = this.categoryPanel;
        // The panel reports its events back to this editor through this delegate.
        newPanel.setDelegate(this);

        addView(newPanel);
    }
}
