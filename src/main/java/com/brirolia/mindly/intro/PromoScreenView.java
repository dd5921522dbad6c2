package com.brirolia.mindly.intro;

import android.view.Gravity;
import android.widget.TextView;

import app.util.ColorPalette;

import com.brirolia.mindly.base.ButtonListener;
import com.brirolia.mindly.base.CompositeView;
import com.brirolia.mindly.base.RoundedButtonView;
import com.brirolia.mindly.config.FooterButton;
import com.brirolia.mindly.config.PromoScreen;
import com.brirolia.mindly.highlights.AppGlobals;
import com.brirolia.mindly.util.CustomFont;

/**
 * A promo screen of the remote config: its heading, title and text from the top, its footer
 * button and footer text at the bottom, in white. The button, when the screen has one, goes to
 * the listener.
 */
public final class PromoScreenView extends CompositeView {
    public final TextView headingLabel;
    public final TextView titleLabel;
    public final TextView textLabel;
    public final TextView footerLabel;
    /** The footer button; null when the screen has none. */
    public final RoundedButtonView footerButton;

    public PromoScreenView(ButtonListener listener, PromoScreen screen) {
        super(AppGlobals.appContext);
        headingLabel = label(screen.getHeading(), CustomFont.AVENIR_MEDIUM, 16F);
        titleLabel = label(screen.getTitle(), CustomFont.AVENIR_HEAVY, 28F);
        textLabel = label(screen.getText(), CustomFont.AVENIR_BOOK, 17F);
        footerLabel = label(screen.getFooter(), CustomFont.AVENIR_BOOK, 13F);
        FooterButton button = screen.getAndroidFooterButton();
        if (button != null) {
            footerButton = RoundedButtonView.create(button.getTitle());
            footerButton.setDelegate(listener);
            addView(footerButton);
        } else {
            footerButton = null;
        }
    }

    private TextView label(String text, CustomFont font, float size) {
        TextView label = new TextView(getContext());
        label.setText(text == null ? "" : text);
        label.setTextColor(ColorPalette.WHITE.argb);
        label.setTypeface(font.typeface);
        label.setTextSize(size);
        label.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(label);
        return label;
    }

    /**
     * The labels 30dp from either side: heading, title and text from 60dp below the top, 15dp
     * apart; footer text 30dp above the bottom with the button (260dp wide) 15dp above it.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int margin = AppGlobals.dpToPx(30F);
        int gap = AppGlobals.dpToPx(15F);
        int labelWidth = width - 2 * margin;
        int top = AppGlobals.dpToPx(60F);
        for (TextView label : new TextView[] {headingLabel, titleLabel, textLabel}) {
            measureChild(label, labelWidth, 0);
            setChildPosition(label, margin, top);
            top += label.getMeasuredHeight() + gap;
        }
        measureChild(footerLabel, labelWidth, 0);
        int bottom = height - margin - footerLabel.getMeasuredHeight();
        setChildPosition(footerLabel, margin, bottom);
        if (footerButton != null) {
            measureChild(footerButton, Math.min(labelWidth, AppGlobals.dpToPx(260F)), 0);
            setChildPosition(footerButton, (width - footerButton.getMeasuredWidth()) / 2,
                    bottom - gap - footerButton.getMeasuredHeight());
        }
        setMeasuredDimension(width, height);
    }
}
