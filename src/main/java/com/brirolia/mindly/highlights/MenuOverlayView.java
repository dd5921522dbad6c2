package com.brirolia.mindly.highlights;

import android.graphics.Color;
import android.view.MotionEvent;

import com.brirolia.mindly.base.ButtonDelegate;
import com.brirolia.mindly.base.TextButtonView;
import com.brirolia.mindly.util.CustomFont;

import app.util.ColorPalette;

import java.util.ArrayList;

/**
 * A dimmed overlay that fills its container and lists a menu's items as rows in its bottom-right
 * corner, each an icon and a title, with a search field, when there is one, at the top. A tap on
 * a row closes the overlay, then chooses the item; a tap outside the rows closes it without a
 * choice. Subclasses say how the overlay closes.
 */
public abstract class MenuOverlayView extends OverlayView implements ButtonDelegate, ButtonListener {

    private final ChoiceMenu menu;
    private final SearchFieldPlaceholder searchField;

    private final ArrayList<TextButtonView> titles = new ArrayList<>();
    private final ArrayList<CustomButton> icons = new ArrayList<>();

    protected MenuOverlayView(ChoiceMenu menu, SearchFieldPlaceholder searchField) {
        super(AppGlobals.appContext);
        this.menu = menu;
        this.searchField = searchField;
        setBackgroundColor(Color.argb(160, 0, 0, 0));
        if (searchField != null) {
            addView(searchField);
        }
        for (ChoiceMenu.Item item : menu.items) {
            TextButtonView title = new TextButtonView(item.title, CustomFont.AVENIR_MEDIUM.typeface,
                    AppGlobals.spToPx(18F), ColorPalette.WHITE.argb, ColorPalette.WHITE.argb, Color.TRANSPARENT, Color.DKGRAY);
            title.setDelegate(this);
            titles.add(title);
            addView(title);
            CustomButton icon = CustomButton.withIcons(item.icon, item.activeIcon);
            icon.setDelegate(this);
            icons.add(icon);
            addView(icon);
        }
    }

    /** The item titles, top to bottom. */
    public ArrayList<TextButtonView> getTitles() {
        return titles;
    }

    /** The search field, or null when the menu has none. */
    public SearchFieldPlaceholder getSearchField() {
        return searchField;
    }

    /**
     * The rows are stacked upwards from the bottom-right corner, inset by the button margin; the
     * search field spans the top.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int margin = AppGlobals.buttonMargin();
        if (searchField != null) {
            measureChild(searchField, -(width - 2 * margin), 0);
            setChildPosition(searchField, margin, margin + AppGlobals.dpToPx(24.0f));
        }
        int spacing = AppGlobals.dpToPx(56.0f);
        int y = height - margin - spacing * (titles.size() - 1);
        for (int i = 0; i < titles.size(); i++) {
            CustomButton icon = icons.get(i);
            measureChild(icon, -width, -height);
            setChildCenter(icon, width - margin, y);
            TextButtonView title = titles.get(i);
            measureChild(title, -width, -height);
            setMiddleRightPosition(title, width - margin - icon.getMeasuredWidth(), y);
            y += spacing;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onButtonPressed(TextButtonView button) {
        choose(titles.indexOf(button));
    }

    @Override
    public void buttonPressed(CustomButton button) {
        choose(icons.indexOf(button));
    }

    private void choose(int row) {
        if (row < 0) {
            return;
        }
        close();
        menu.choose(menu.items.get(row).identifier);
    }

    /** A touch that reaches the overlay itself is outside the rows. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            close();
        }
        return true;
    }

    public abstract void close();
}
