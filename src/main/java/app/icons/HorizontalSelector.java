/*
 * Lays out a row of equal-width text toggle buttons that overlap slightly and keeps the one at
 * selectedIndex toggled. Each press arrives at onButtonPressed, which updates the selection and
 * reports it to the delegate's handleSelection. The first button added is selected at once, and
 * the selected button is brought to the front so it draws over its neighbours.
 */
package app.icons;

import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

import com.brirolia.mindly.base.ButtonDelegate;
import com.brirolia.mindly.base.CompositeView;
import com.brirolia.mindly.base.TextButtonView;
import com.brirolia.mindly.highlights.AppGlobals;
import com.brirolia.mindly.highlights.ToggleSpeed;
import com.brirolia.mindly.util.CustomFont;

import app.util.ColorPalette;
import app.util.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

/**
 * A custom segmented control with a row of toggle buttons
 */
public final class HorizontalSelector
        extends CompositeView
        implements ButtonDelegate {

    public final ArrayList buttons;
    public int selectedIndex;
    /**
     * Held weakly, but onButtonPressed casts it to ColorTabSheet, so the delegate has to be one.
     */
    public WeakReference delegate;

    public HorizontalSelector() {
        super(AppGlobals.appContext);
        buttons = new ArrayList();
    }

    @Override
    public void onButtonPressed(TextButtonView button) {
        Logger.logInfo("HorizontalSelector", ">>buttonPressed in HorizontalSelector");
        int index = buttons.indexOf(button);
        // With a single button the row acts as a plain button and every press is reported. With
        // more buttons only a change of selection is reported, and pressing the selected button
        // again just turns its toggle back on.
        if(buttons.size() == 1) {
            ((ColorTabSheet)delegate.get()).handleSelection(this, selectedIndex);
        } else if(index != selectedIndex) {
            setSelectedIndex(index);
            ((ColorTabSheet)delegate.get()).handleSelection(this, selectedIndex);
        } else if(!button.button.isToggled()) {
            button.button.setToggled(true);
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = 1000;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        if(widthMode != MeasureSpec.UNSPECIFIED) {
            maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        }

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if(heightMode != MeasureSpec.UNSPECIFIED) {
            MeasureSpec.getSize(heightMeasureSpec);
        }

        // The height is fixed at 27 dp, whatever the parent offers.
        int maxHeight1 = AppGlobals.dpToPx(27.0F);
        setMeasuredDimension(maxWidth, maxHeight1);

        for(int i = 0; i < buttons.size(); ++i) {
            int buttonWidth = computeButtonWidth();
            int buttonWidthRef = computeButtonWidth();
            int xEnd;
            // Button centres are spread evenly from half a button width to the full width minus
            // half a button width. For example, a 300 px row with two 162 px buttons puts the
            // centres at 81 and 219, so the buttons span 0–162 and 138–300.
            if(i == 0) {
                xEnd = buttonWidthRef / 2;
            } else {
                xEnd = getMeasuredWidth() - buttonWidthRef;
                xEnd /= buttons.size() - 1;
                xEnd *= i;
                xEnd += buttonWidthRef / 2;
            }

            TextButtonView textButton = (TextButtonView)buttons.get(i);
            measureChild(textButton, buttonWidth, maxHeight1);
            int xStart = xEnd - buttonWidth / 2;
            setChildPosition(textButton, xStart, 0);
        }

    }

    public void setDelegate(HorizontalSelectorDelegate delegate) {
        this.delegate = new WeakReference(delegate);
    }

    public void addButton(String title) {
        String buttonTitle = title.toUpperCase(Locale.getDefault());
        int cornerRadius = AppGlobals.dpToPx(13.0F);
        // Eight radii, an x and y pair for each corner, all 13 dp, so every corner is rounded
        // alike.
        float[] paint = new float[8];
        float backgroundA = (float)cornerRadius;
        paint[0] = backgroundA;
        paint[1] = backgroundA;
        paint[2] = backgroundA;
        paint[3] = backgroundA;
        paint[4] = backgroundA;
        paint[5] = backgroundA;
        paint[6] = backgroundA;
        paint[7] = backgroundA;
        ShapeDrawable backgroundNormal = new ShapeDrawable(new RoundRectShape(paint, null, null));
        backgroundNormal.getPaint().setColor(ColorPalette.GRAY_93.argb);
        ShapeDrawable backgroundHighlighted = new ShapeDrawable(new RoundRectShape(paint, null, null));
        backgroundHighlighted.getPaint().setColor(ColorPalette.BRIGHT_GREEN.argb);
        TextButtonView button = new TextButtonView(buttonTitle, CustomFont.AVENIR_HEAVY.typeface, AppGlobals.spToPx(8.0F), ColorPalette.GRAY_58.argb, Color.WHITE, backgroundNormal, backgroundHighlighted);
        button.setButtonType(ToggleSpeed.FAST_TOGGLE);
        button.setDelegate(this);
        buttons.add(button);
        // Added at index 0, so each new button is drawn beneath the earlier ones until the
        // selected one is brought to the front.
        addView(button, 0);
        if(buttons.size() == 1) {
            setSelectedIndex(0);
        }

    }

    public int computeButtonWidth() {
        int numButtons = buttons.size();
        int width = getMeasuredWidth();
        // Widens the buttons so that together they cover the row plus 24 dp per gap, which makes
        // neighbours overlap by about 24 dp. For example, 300 px and two buttons at density 1 give
        // (300 + 24) / 2 = 162. It is only called inside onMeasure's button loop, so at least one
        // button exists.
        width = (width + (numButtons > 0?AppGlobals.dpToPx((numButtons - 1) * 24):0)) / numButtons;
        // Rounded down to an even number so that half the width is exact when centring.
        width -= width % 2;
        return width;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;

        // An index outside the buttons leaves every button untoggled.
        for(int i = 0; i < buttons.size(); ++i) {
            boolean isSelected = selectedIndex == i;
            TextButtonView b = (TextButtonView)buttons.get(i);
            b.button.setToggled(isSelected);
            if(isSelected) {
                bringChildToFront(b);
            }
        }

    }

}
