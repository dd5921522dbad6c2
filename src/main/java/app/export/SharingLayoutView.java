/*
 * Lays out the sharing screen as a close bar on top and, once the fragment has one, the fragment's
 * content view filling the rest below it. Tapping close asks the fragment's activity, through
 * SharingHost2, to remove the fragment.
 */
package app.export;

import android.content.Context;
import android.view.View;

import com.brirolia.mindly.base.CloseBar;
import com.brirolia.mindly.base.CompositeView;
import com.brirolia.mindly.base.OnCloseListener;
import com.brirolia.mindly.highlights.AppGlobals;

import app.util.Logger;

final public class SharingLayoutView extends CompositeView implements OnCloseListener {
    public final CloseBar titleBar;
    public final SharingFragment fragment;

    public SharingLayoutView(SharingFragment fragment, Context context) {
        super(context);

        this.titleBar = new CloseBar();
        this.fragment = fragment;
        titleBar.setDelegate(this);
        titleBar.setTitle(AppGlobals.getLocalString("Choice.Share", "Share"));
        addView(this.titleBar);
    }

    @Override
    public void onClose() {
        Logger.logInfo("SharingViewFragment", ">>pleaseCloseTheView");
        ((SharingHost2) this.fragment.getActivity()).onPleaseCloseFragment(this.fragment);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = 1000;
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        }

        int maxHeight = 1000;
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            maxHeight = MeasureSpec.getSize(heightMeasureSpec);
        }

        // On tablets the panel is capped: height is 80% of the short screen side but at least 320
        // dp, and width scales the short side by height over long side. With a 1600×2560 px screen
        // at 2 px per dp, height is max(640, 1280) = 1280 and width is max(640, 1600·1280/2560 =
        // 800) = 800, each then limited by the incoming spec.
        if (AppGlobals.isTabletLayout()) {
            float maxHeightF = Math.max(AppGlobals.dpToPx(320.0F), Math.min(AppGlobals.screenRect.width(), AppGlobals.screenRect.height()) * 0.8F);
            float maxWidthF = Math.max(AppGlobals.dpToPx(320.0F), Math.min(AppGlobals.screenRect.width(), AppGlobals.screenRect.height()) * maxHeightF / Math.max(AppGlobals.screenRect.width(), AppGlobals.screenRect.height()));
            maxHeight = (int) Math.min(maxHeightF, (float) maxHeight);
            maxWidth = (int) Math.min(maxWidthF, (float) maxWidth);

        }

        this.measureChild(this.titleBar, maxWidth, 0);
        View childView = titleBar;
        this.setChildPosition(childView, 0, 0);
        // sharingView is null until setContent runs, so before then only the title bar is laid
        // out; afterwards the content starts at the bar's bottom and gets the remaining height.
        if (fragment.sharingView != null) {
            this.measureChild(fragment.sharingView, maxWidth, maxHeight - titleBar.getMeasuredHeight());
            this.setChildPosition(fragment.sharingView, 0, getChildBottom(titleBar));
        }

        this.setMeasuredDimension(maxWidth, maxHeight);
    }

}
