/*
 * Builds one text button showing the localized search placeholder, sizes itself to the given width
 * and that button's height, and, as the button's delegate, passes each tap on to the runnable
 * given at construction.
 */
package com.brirolia.mindly.highlights;

import android.graphics.Color;

import com.brirolia.mindly.base.ButtonDelegate;
import com.brirolia.mindly.base.CompositeView;
import com.brirolia.mindly.base.TextButtonView;
import com.brirolia.mindly.util.CustomFont;

import androidx.appcompat.widget.OpenSearchRunnable;

/**
 * Looks like a search field on top of the solar system's menu; a tap runs its action, which opens
 * the search screen.
 */
public final class SearchFieldPlaceholder extends CompositeView implements ButtonDelegate {

    private final OpenSearchRunnable action;
    public final TextButtonView field;

    public SearchFieldPlaceholder(OpenSearchRunnable action) {
        super(AppGlobals.appContext);
        this.action = action;
        field = new TextButtonView(AppGlobals.getLocalString("Search.Placeholder", "Search"), CustomFont.AVENIR_MEDIUM.typeface,
                AppGlobals.spToPx(16F), Color.GRAY, Color.DKGRAY, Color.WHITE, Color.LTGRAY);
        // Registers this view so that the button's presses reach onButtonPressed.
        field.setDelegate(this);
        addView(field);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        measureChild(field, -width, 0);
        setChildPosition(field, 0, 0);
        // The height comes from the field alone, so the placeholder is exactly as tall as its text
        // button.
        setMeasuredDimension(width, field.getMeasuredHeight());
    }

    @Override
    public void onButtonPressed(TextButtonView button) {
        action.run();
    }
}
