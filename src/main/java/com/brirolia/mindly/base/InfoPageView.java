/*
 * Builds a page with a CloseBar header over a body chosen by the constructor that runs. The body
 * is a WebView of bundled credits HTML, a WebView of a language-specific help page, a scrolling
 * monospaced TextView of the legal notices text, or nothing for a mindmap host. Each constructor
 * makes its host the header's delegate and records a mode number, and onMeasure switches on that
 * number so the layout matches the body that was built. Measuring also positions the children
 * through CompositeView helpers, and the page takes the full size offered, or 1000 pixels in an
 * UNSPECIFIED dimension.
 */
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
import util.MindmapUtils;

import java.io.InputStream;

public final class InfoPageView extends CompositeView {
    /**
     * Whichever of the four constructor arguments built this page.
     */
    public final Object host;
    public final CloseBar header;
    /**
     * 0 is credits, 1 help, 2 legal notices and 3 mindmap; the value is fixed at construction and
     * read by onMeasure, where 3 falls to the default branch.
     */
    public final int mode;
    /**
     * This is a WebView in modes 0 and 1 and a TextView in mode 2, and the mode 3 constructor
     * leaves it null; onMeasure casts it to the type its mode expects.
     */
    public View body;

    public InfoPageView(final CreditsViewActivity creditsViewActivity) {
        super(AppGlobals.appContext);
        mode = 0;
        this.host = creditsViewActivity;
        setBackground(AppGlobals.createPatternBackground());

        header = new CloseBar();
        header.setDelegate(creditsViewActivity);
        header.setTitle(AppGlobals.getLocalString("Choice.Credits", "Credits"));

        addView(header);
        body = new WebView(getContext());
        ((WebView) body).loadUrl("file:///android_asset/credits.html");

        addView((WebView) body);

        // The header was added first, so moving it to the end of the child order makes it draw
        // over the body.
        bringChildToFront(header);
    }

    /**
     * Unlike the other three constructors, this one sets no pattern background.
     */
    public InfoPageView(HelpViewFragment fragment) {
        super(AppGlobals.appContext);
        mode = 1;
        this.host = fragment;

        header = new CloseBar();
        header.setDelegate(fragment);
        header.setTitle(AppGlobals.getLocalString("InfoView:Title", "Help"));

        addView(header);
        body = new WebView(getContext());
        ((WebView) body).loadUrl("file:///android_asset/lang_" + (String) AppGlobals.localStrings.secondary + "/help.html");

        addView((WebView) body);

        bringChildToFront(header);
    }

    public InfoPageView(final LegalNoticesActivity legalNoticesActivity) {
        super(AppGlobals.appContext);
        mode = 2;
        this.host = legalNoticesActivity;
        setBackground(AppGlobals.createPatternBackground());

        header = new CloseBar();
        header.setDelegate(legalNoticesActivity);
        header.setTitle(AppGlobals.getLocalString("Choice.LegalNotices", "Legal Notices"));

        addView(header);

        body = new TextView(getContext());
        // The whole legal.txt asset is read into one string; any failure is logged and rethrown
        // unchecked, so construction fails instead of showing an empty page.
        InputStream in = null;
        String bodyText;
        try {
            in = legalNoticesActivity.getAssets().open("legal.txt");
            bodyText = MindmapUtils.readAllText(in);
        } catch (Exception e) {
            Logger.logException("LegalNoticesActivity", "Failed to read contents of legal notices", e);
            throw new RuntimeException(e);
        } finally {
            // in is null if open itself threw; errors while closing are swallowed so they cannot
            // replace the result or an exception already propagating.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }

        ((TextView) body).setText(bodyText);
        ((TextView) body).setTypeface(Typeface.MONOSPACE);
        ((TextView) body).setTextColor(ColorPalette.GRAY_20.argb);
        ((TextView) body).setTextSize(TypedValue.COMPLEX_UNIT_PX, AppGlobals.spToPx(12));
        ((TextView) body).setMovementMethod(new ScrollingMovementMethod());

        // The body now holds the file text in monospaced gray at 12sp, converted to pixels and set
        // with COMPLEX_UNIT_PX; ScrollingMovementMethod lets the TextView scroll its own text.
        addView((TextView) body);
    }

    /**
     * Header-only page: body stays null here, and onMeasure lays it out only if it is later
     * non-null, casting it to MindmapView.
     */
    public InfoPageView(final MindmapViewFragment mindmapViewFragment) {
        super(AppGlobals.appContext);
        mode = 3;
        this.host = mindmapViewFragment;
        setBackground(AppGlobals.createPatternBackground());

        header = new CloseBar();
        header.setDelegate(mindmapViewFragment);
        header.setTitle(AppGlobals.getLocalString("MindMapView:Title", "Mindmap"));

        addView(header);
    }

    @Override
    public final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Every branch resolves width and height the same way and differs only in how the header
        // and body are placed.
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

                // The header spans the full width at the top and the body gets the rest: a height
                // of 1000 with a 120-pixel header gives an 880-pixel body placed at the header's
                // bottom.
                measureChild(header, width, 0);
                setChildPosition(header, 0, 0);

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

                // The body is inset by the same margin on both sides: if dpToPx(10) gives 30
                // pixels, a width of 1080 leaves a 1020-pixel body starting at x 30.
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

                // This looks up the platform status_bar_height dimension by name; getIdentifier
                // returns 0 when none exists, and the fallback then estimates 28dp, so density
                // 2.75 gives 77 pixels.
                int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                final int statusBarHeight;
                if (resourceId > 0) {
                    statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                } else {
                    statusBarHeight = (int) (28 * getResources().getDisplayMetrics().density);
                }

                measureChild(header, width, 0);
                // The header is pushed down by the status bar height, and any body fills the space
                // from the header's bottom to the page's bottom.
                setChildPosition(header, 0, statusBarHeight);

                if (body != null) {
                    measureChild((MindmapView) body, width, height - getChildBottom(header));
                    setChildPosition((MindmapView) body, 0, getChildBottom(header));
                }

                setMeasuredDimension(width, height);
            }
        }
    }
}
