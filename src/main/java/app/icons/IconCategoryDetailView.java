/*
 * Shows the icons of one category in a scrolling grid under a title button. setCategory fills both
 * from the category name and looks the icon list up in DispatchHolder's primary map. Pressing the
 * title button returns to the IconEditorPanel delegate's icon list, first removing the category
 * panel if one is shown.
 */
package app.icons;

import android.content.Context;
import android.widget.ScrollView;

import com.brirolia.mindly.base.CompositeView;
import com.brirolia.mindly.highlights.ButtonListener;
import com.brirolia.mindly.highlights.CustomButton;
import com.brirolia.mindly.highlights.AppGlobals;

import app.color.DispatchHolder;
import app.color.IconImage;
import app.util.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows the icons of one category below a title button that leads back
 */
public final class IconCategoryDetailView
        extends CompositeView
        implements IconSelectorDelegate, ButtonListener {

    public TitleButton titleButton;
    public ScrollView scrollView;
    public IconSelectorView iconGrid;
    public String category;
    public WeakReference delegate;

    public IconCategoryDetailView(Context context) {
        super(context);
    }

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

        TitleButton titleButtonRef = this.titleButton;
        measureChild(titleButtonRef, -widthSize, 0);
        setChildPosition(titleButtonRef, 0, 0);
        ScrollView scrollViewRef = scrollView;
        // The title button keeps its own height at the top, and the scroll view gets all the
        // height below it.
        measureChild(scrollViewRef, -widthSize, heightSize - titleButtonRef.getMeasuredHeight());
        setChildPosition(scrollViewRef, 0, getChildBottom(titleButtonRef));
        setMeasuredDimension(widthSize, heightSize);
    }

    public void setDelegate(StatefulPanel delegate) {
        this.delegate = new WeakReference(delegate);
    }

    @Override
    public void buttonPressed(CustomButton button) {
        Logger.logInfo("IconCategoryDetailView", ">>buttonPressed in IconCategoryDetailView");
        // The delegate has to be an IconEditorPanel for this cast. The panel's categoryPanel field
        // is cleared after removal, so a second press does not remove it again.
        IconEditorPanel panel = ((IconEditorPanel)delegate.get());
        CompositeView categoryPanel = panel.categoryPanel;
        if(categoryPanel != null) {
            categoryPanel.removeFromSuperview();
            panel.categoryPanel = null;
        }

        panel.iconList.show();
    }

    public void setCategory(String category) {
        Logger.logInfo("IconCategoryDetailView", ">>setCategory in IconCategoryDetailView: category=\'" + category + "\'");
        this.category = category;
        titleButton.setTitle(AppGlobals.getLocalString(category, category));
        // The primary map is cast to HashMap and indexed by category; the same string also serves
        // as the localization key and as the fallback title above.
        ArrayList icons = (ArrayList)((HashMap)DispatchHolder.getInstance().primary).get(category);
        iconGrid.setIcons(icons);
    }

    public String getCategory() {
        return category;
    }

    public void setIconSelection(IconImage image) {
        iconGrid.setSelectedIcon(image);
    }

}
