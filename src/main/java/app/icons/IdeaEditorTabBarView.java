/*
 * Bar across the idea editor with three toggle tabs (text, color, icon) and an accept button. The
 * constructor builds the tabs at indices 0 to 2 in order, selects the first, and picks tablet or
 * phone styling for the background, tab colors and accept icon. Tab presses arrive in
 * onButtonPressed, which toggles the pressed tab and asks the delegate to show the matching tab;
 * an accept press arrives in buttonPressed, which disables the button and asks the delegate to
 * close the editor. setDelegate must be called before any press.
 */
package app.icons;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;

import com.brirolia.mindly.R;
import com.brirolia.mindly.base.ButtonDelegate;
import com.brirolia.mindly.base.CompositeView;
import com.brirolia.mindly.base.TextButtonView;
import com.brirolia.mindly.highlights.AppGlobals;
import com.brirolia.mindly.highlights.ButtonListener;
import com.brirolia.mindly.highlights.CustomButton;
import com.brirolia.mindly.highlights.DualImageButton;
import com.brirolia.mindly.highlights.IconAsset;
import com.brirolia.mindly.highlights.ToggleSpeed;
import com.brirolia.mindly.util.CustomFont;
import app.util.ColorPalette;
import app.util.Logger;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

public final class IdeaEditorTabBarView extends CompositeView implements ButtonDelegate, ButtonListener {
    public int selectedTab;
    public WeakReference delegateRef;
    /**
     * Fixed at 61dp in pixels and used as the bar's measured height whatever the height spec says.
     */
    public final int tabHeight;
    /**
     * Holds the TextButtonViews in tab order; a tab's position here is the index passed to the
     * delegate.
     */
    public final ArrayList tabs;
    public final DualImageButton acceptButton;

    public IdeaEditorTabBarView() {
        super(AppGlobals.appContext);
        this.tabHeight = AppGlobals.dpToPx(61.0f);
        this.tabs = new ArrayList<>();

        if (AppGlobals.isTabletLayout()) {
            boolean tablet = AppGlobals.isTabletLayout();
            if (tablet) {
                Resources res = AppGlobals.appContext.getResources();
                // The tablet background is a bitmap resource tiled in both directions.
                Bitmap tile = BitmapFactory.decodeResource(res, R.drawable.tabbar_bg);
                BitmapDrawable bd = new BitmapDrawable(res, tile);
                Shader.TileMode tm = Shader.TileMode.REPEAT;
                bd.setTileModeX(tm);
                bd.setTileModeY(tm);
                setBackground(bd);
            }
        } else {
            setBackgroundColor(ColorPalette.GRAY_93.argb);
        }

        String text = AppGlobals.getLocalString("IdeaEditorTab.Text", "text");
        addTab(0, text);
        String color = AppGlobals.getLocalString("IdeaEditorTab.Color", "color");
        addTab(1, color);
        String icon = AppGlobals.getLocalString("IdeaEditorTab.Icon", "icon");
        addTab(2, icon);
        setCurrentSelection(0);

        IconAsset a;
        IconAsset b;
        boolean tablet = AppGlobals.isTabletLayout();
        if (tablet) {
            a = IconAsset.ACCEPT_ICON_WHITE;
            b = IconAsset.ACCEPT_ICON_ACTIVE;
        } else {
            a = IconAsset.ACCEPT_ICON;
            b = IconAsset.ACCEPT_ICON_ACTIVE;
        }
        // Tablets use the white accept icon; both layouts share the active icon.
        DualImageButton acceptBtn = CustomButton.create(a, b);
        this.acceptButton = acceptBtn;
        addView(acceptBtn);
        acceptBtn.setDelegate(this);
    }

    @Override
    public final void onButtonPressed(TextButtonView tabView) {
        Logger.logInfo("IdeaEditorTabBarView", ">>buttonPressed in Callback");
        // The pressed view's index in tabs is the tab number; a view not in the list gives -1,
        // which leaves every tab untoggled.
        int index = this.tabs.indexOf(tabView);
        setCurrentSelection(index);

        Reference ref = this.delegateRef;
        IdeaEditorContent delegate = (IdeaEditorContent) ref.get();
        delegate.showTab(index, null);
    }

    @Override
    public final void buttonPressed(CustomButton button) {
        Logger.logInfo("IdeaEditorTabBarView", ">>buttonPressed in Callback");
        DualImageButton accept = this.acceptButton;
        // Only the accept button is handled; any other CustomButton is ignored.
        if (button == accept) {
            // Nothing in this class enables the button again.
            accept.setEnabled(false);

            Reference ref = this.delegateRef;
            IdeaEditorContent delegate = (IdeaEditorContent) ref.get();
            delegate.closeEditor();
        }
    }

    public int getCurrentSelection() {
        return this.selectedTab;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) ? MeasureSpec.getSize(widthMeasureSpec) : 1000;

        // Three tabs take a quarter of the width each; the accept button takes the last quarter
        int tabWidth = w / 4;

        int i = 0;
        int h = this.tabHeight;
        // The loop count is fixed at three, so tabs must hold three entries before the first
        // measure.
        while (i < 3) {
            CompositeView tab = (CompositeView) this.tabs.get(i);
            measureChild(tab, tabWidth, h);
            int cx = (i * tabWidth) + (tabWidth / 2);
            int cy = h / 2;
            setChildCenter(tab, cx, cy);
            i++;
        }

        DualImageButton accept = this.acceptButton;
        measureChild(accept, -tabWidth, -h);
        int cx = w - (tabWidth / 2);
        int cy = h / 2;
        setChildCenter(accept, cx, cy);

        setMeasuredDimension(w, h);
    }

    /**
     * One tab is toggled on when index is 0 to 2; selectedTab keeps the value even when it is out
     * of range.
     */
    public void setCurrentSelection(int index) {
        this.selectedTab = index;

        int i = 0;
        while (i < 3) {
            TextButtonView tab = (TextButtonView) this.tabs.get(i);
            boolean active = (index == i);
            tab.button.setToggled(active);
            i++;
        }
    }

    public void setDelegate(IdeaEditorContent delegate) {
        Logger.logInfo("IdeaEditorTabBarView", ">>setDelegate in IdeaEditorTabBarView");
        this.delegateRef = new WeakReference(delegate);
    }

    /**
     * Builds one uppercase tab label in an 11sp heavy font and inserts it at index, so index may
     * be at most the current tab count.
     */
    public final void addTab(int index, String label) {
        CustomFont font = CustomFont.AVENIR_HEAVY;
        int textSize = AppGlobals.spToPx(11.0f);
        String upper = label.toUpperCase(Locale.getDefault());

        TextButtonView tab;
        boolean tablet = AppGlobals.isTabletLayout();
        if (tablet) {
            int normalText = ColorPalette.GRAY_58.argb;
            int disabledText = Color.WHITE;
            // On tablets the two text colors are passed in the opposite order to phones, and the
            // last argument is white instead of BRIGHT_GREEN.
            tab = new TextButtonView(upper, font.typeface, textSize, disabledText, normalText, Color.TRANSPARENT, Color.WHITE);
        } else {
            int normalText = ColorPalette.GRAY_58.argb;
            int disabledText = Color.WHITE;
            tab = new TextButtonView(upper, font.typeface, textSize, normalText, disabledText, 0, ColorPalette.BRIGHT_GREEN.argb);
        }

        tab.setButtonType(ToggleSpeed.FAST_TOGGLE);
        addView(tab);
        this.tabs.add(index, tab);
        tab.setDelegate(this);
    }
}
