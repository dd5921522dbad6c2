package com.brirolia.mindly.highlights;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.brirolia.mindly.base.CompositeView;

/**
 * The search screen's bar: a back button (shown while a document is open), the white rounded
 * field background with the text field in it, and a clear button at the field's right end, shown
 * while there is text. The presenter, the search screen, builds its views and hears Enter.
 */
public final class SearchBarView extends CompositeView implements TextWatcher, ButtonListener {

    public Object presenter;
    public CompositeView fieldBackground;
    public EditText editText;
    public CustomButton clearButton;
    public CustomButton backButton;

    public SearchBarView(Context context) {
        super(context);
    }

    /**
     * The text to search for, without surrounding spaces; null when there is none, which makes a
     * search only fill the search cache.
     */
    public String getSearchText() {
        String text = editText.getText().toString().trim();
        return text.isEmpty() ? null : text;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        clearButton.setHidden(s.length() == 0);
    }

    /** The clear button empties the field; the back button leaves the open document for the results. */
    @Override
    public void buttonPressed(CustomButton button) {
        if (button == clearButton) {
            editText.setText("");
        } else if (button == backButton) {
            ((SearchViewFragment) presenter).switchToResults();
        }
    }

    /**
     * 47dp high unless given an exact height. The field background is 26dp high and inset 15dp on
     * each side (12.5% of the width on tablets), and starts after the back button while that is
     * shown; the text field leaves 20dp at its right end to the clear button.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED ? MeasureSpec.getSize(widthMeasureSpec) : 1000;
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec) : AppGlobals.dpToPx(47.0f);
        int padding = AppGlobals.isTabletLayout() ? (int) (width * 0.125d) : AppGlobals.dpToPx(15.0f);
        int centerY = height / 2;
        int left = padding;
        measureChild(backButton, 0, -height);
        if (!backButton.isHidden()) {
            setMiddleLeftPosition(backButton, 0, centerY);
            left = Math.max(left, getChildRight(backButton));
        }
        measureChild(fieldBackground, width - padding - left, AppGlobals.dpToPx(26.0f));
        setMiddleLeftPosition(fieldBackground, left, centerY);
        measureChild(editText, fieldBackground.getMeasuredWidth() - AppGlobals.dpToPx(20.0f), fieldBackground.getMeasuredHeight());
        setMiddleLeftPosition(editText, left, centerY);
        measureChild(clearButton, 0, -height);
        setChildCenter(clearButton, getChildRight(fieldBackground) - AppGlobals.dpToPx(15.0f), centerY);
        setMeasuredDimension(width, height);
    }
}
