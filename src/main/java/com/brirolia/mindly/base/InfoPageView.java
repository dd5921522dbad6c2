package com.brirolia.mindly.base;

import android.graphics.Typeface;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import app.util.ColorPalette;
import app.util.Logger;
import com.brirolia.mindly.highlights.AppGlobals;
import com.brirolia.mindly.mindmap.MindmapView;
import com.brirolia.mindly.mindmap.MindmapViewFragment;

import java.io.InputStream;

/**
 * One page view with four layouts chosen by constructor; mode records which so onMeasure lays out
 * the matching children: 0 credits, 1 help, 2 legal notices, 3 mindmap.
 */
public final class InfoPageView extends CompositeView {
    /**
     * The owner passed to the constructor; it is also the header's delegate.
     */
    public final Object host;
    public final CloseBar header;
    public final int mode;
    /**
     * A WebView in modes 0 and 1 and a TextView in mode 2; the mode 3 constructor leaves it null,
     * and onMeasure treats it as a MindmapView only when it is set.
     */
    public View body;

    public InfoPageView(final MindmapViewFragment mindmapViewFragment) {
        super(AppGlobals.appContext);
        mode = 3;
        this.host = mindmapViewFragment;

        header = new CloseBar();
        header.setDelegate(mindmapViewFragment);
        header.setTitle(AppGlobals.getLocalString("MindMapView:Title", "Mindmap"));

        addView(header);
    }

    @Override
    public final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Every mode falls back to 1000 px for an unspecified width or height.
        switch (mode) {
            case 0: {
                final int width;
                if (View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
                    width = View.MeasureSpec.getSize(widthMeasureSpec);
                } else {
                    width = 1000;
                }

                final int height;
                if (View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
                    height = View.MeasureSpec.getSize(heightMeasureSpec);
                } else {
                    height = 1000;
                }

                measureChild(header, width, 0);
                setChildPosition(header, 0, 0);

                // The body gets whatever height is left below the header.
                measureChild((WebView) body, width, height - header.getMeasuredHeight());
                setChildPosition((WebView) body, 0, getChildBottom(header));

                Logger.logInfo("CreditsViewActivity", "Measured width " + width + " height " + height);
                setMeasuredDimension(width, height);
            }
            break;
            case 1: {
                final int width;
                if (View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
                    width = View.MeasureSpec.getSize(widthMeasureSpec);
                } else {
                    width = 1000;
                }

                final int height;
                if (View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
                    height = View.MeasureSpec.getSize(heightMeasureSpec);
                } else {
                    height = 1000;
                }

                measureChild(header, width, 0);
                setChildPosition(header, 0, 0);

                measureChild((WebView) body, width, height - header.getMeasuredHeight());
                setChildPosition((WebView) body, 0, getChildBottom(header));

                Logger.logInfo("HelpViewFragment", "Measured width " + width + " height " + height);
                setMeasuredDimension(width, height);
            }
            break;
            case 2: {
                final int width;
                if (View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
                    width = View.MeasureSpec.getSize(widthMeasureSpec);
                } else {
                    width = 1000;
                }

                final int height;
                if (View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
                    height = View.MeasureSpec.getSize(heightMeasureSpec);
                } else {
                    height = 1000;
                }

                measureChild(header, width, 0);
                setChildPosition(header, 0, 0);

                // A 10 dp margin on each side: with a 1080 px width and 10 dp = 30 px, the text
                // gets 1020 px.
                int bodyHeight = height - getChildBottom(header);
                final int margin = AppGlobals.dpToPx(10);
                final int bodyWidth = width - margin - margin;
                measureChild((TextView) body, bodyWidth, bodyHeight);
                setChildPosition((TextView) body, margin, getChildBottom(header));

                setMeasuredDimension(width, height);
            }
            break;
            default: {
                final int width;
                if (View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
                    width = View.MeasureSpec.getSize(widthMeasureSpec);
                } else {
                    width = 1000;
                }

                final int height;
                if (View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
                    height = View.MeasureSpec.getSize(heightMeasureSpec);
                } else {
                    height = 1000;
                }

                // The status bar height comes from the system dimension resource, or 28 dp if that
                // is not found, and the header is placed just below it.
                int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                final int statusBarHeight;
                if (resourceId > 0) {
                    statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                } else {
                    statusBarHeight = (int) (28 * getResources().getDisplayMetrics().density);
                }

                measureChild(header, width, 0);
                setChildPosition(header, 0, statusBarHeight);

                // The body is null in mode 3 unless assigned after construction, so it is only
                // measured when present.
                if (body != null) {
                    measureChild((MindmapView) body, width, height - getChildBottom(header));
                    setChildPosition((MindmapView) body, 0, getChildBottom(header));
                }

                setMeasuredDimension(width, height);
            }
        }
    }
}
