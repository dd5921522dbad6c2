/*
 * Container for one GViewGroup child, which gets the default layout function and is marked for
 * layout when it is built. Each measure pass gives the child this view's own size, places it at
 * the origin and paints the background cyan.
 */
package app.libtest;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import app.ui.GViewGroup;

import com.brirolia.mindly.base.CompositeView;

public final class LibraryTestView extends CompositeView {
    public static final String TAG;
    public final GViewGroup rendered;

    static {
        new Companion(null);
        TAG = "LibraryTestView";
    }

    public LibraryTestView(Activity activity) {
        super(activity);
        this.rendered = new GViewGroup(activity);
        addView(this.rendered);
        GViewGroup gViewGroup = this.rendered;
        gViewGroup.layoutFunction = LayoutFunctions.DEFAULT;
        // Set before requestLayout, so the flag is already true when the requested pass arrives.
        gViewGroup.needsLayout = true;
        gViewGroup.requestLayout();
    }

    public static final String access$getTAG$cp() {
        return TAG;
    }

    public final GViewGroup getRendered() {
        return this.rendered;
    }

    @Override
    public final void onActivate() {
    }

    @Override
    public final void onDeactivate() {
    }

    @Override
    public final void onMeasure(int widthSpec, int heightSpec) {
        // Unspecified dimensions fall back to 1000 px.
        int height = 1000;
        // EXACTLY and AT_MOST both take the given size.
        int width = View.MeasureSpec.getMode(widthSpec) != View.MeasureSpec.UNSPECIFIED ? View.MeasureSpec.getSize(widthSpec) : 1000;
        if (View.MeasureSpec.getMode(heightSpec) != View.MeasureSpec.UNSPECIFIED) {
            height = View.MeasureSpec.getSize(heightSpec);
        }
        // Takes plain pixel sizes, not MeasureSpecs. For example, widthSpec EXACTLY 1080 with an
        // UNSPECIFIED heightSpec gives 1080 x 1000 to both the child and this view.
        measureChild(this.rendered, width, height);
        setChildPosition(this.rendered, 0, 0);
        // Set again on every measure pass.
        setBackgroundColor(Color.CYAN);
        setMeasuredDimension(width, height);
    }
}
