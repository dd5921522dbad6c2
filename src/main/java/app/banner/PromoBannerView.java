package app.banner;

import android.content.Context;
import android.widget.TextView;

import com.brirolia.mindly.base.ButtonDelegate;
import com.brirolia.mindly.base.ButtonListener;
import com.brirolia.mindly.base.CompositeView;
import com.brirolia.mindly.base.RoundedButtonView;
import com.brirolia.mindly.base.TextButtonView;
import com.brirolia.mindly.highlights.AppGlobals;

import java.lang.ref.WeakReference;

/**
 * The promo banner at the top of the home screen: the promotion's text as its title, a subtitle,
 * a button that goes to the listener, and an "x" that hides the banner. Its owner builds its
 * children.
 */
public final class PromoBannerView extends CompositeView implements ButtonDelegate, ButtonListener {
    public WeakReference<BannerListener> listenerRef;
    public String title;
    public TextButtonView closeButton;
    public TextView titleLabel;
    public TextView subtitleLabel;
    public RoundedButtonView actionButton;

    public PromoBannerView(Context context) {
        super(context);
    }

    /** Shows the text as the banner's title. */
    public void setBannerText(String text) {
        title = text;
        titleLabel.setText(text);
    }

    /** The "x": the banner hides, and its parent lays out without it. */
    @Override
    public void onButtonPressed(TextButtonView button) {
        setHidden(true);
        if (superView() != null) {
            superView().requestLayout();
        }
    }

    /** The button: the listener hears it. */
    @Override
    public void onButtonPressed(RoundedButtonView button) {
        BannerListener listener = listenerRef.get();
        if (listener != null) {
            listener.onBannerTapped();
        }
    }

    /**
     * 12dp inside: the "x" at the top right, the title and subtitle at the left beside it, the
     * button (200dp wide) below them; the height is what they take.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int padding = AppGlobals.dpToPx(12F);
        measureChild(closeButton, -width, 0);
        setChildPosition(closeButton, width - padding - closeButton.getMeasuredWidth(), padding);
        int textWidth = width - 3 * padding - closeButton.getMeasuredWidth();
        measureChild(titleLabel, textWidth, 0);
        setChildPosition(titleLabel, padding, padding);
        measureChild(subtitleLabel, textWidth, 0);
        setChildPosition(subtitleLabel, padding, getChildBottom(titleLabel));
        measureChild(actionButton, AppGlobals.dpToPx(200F), 0);
        setChildPosition(actionButton, padding, getChildBottom(subtitleLabel) + padding);
        setMeasuredDimension(width, getChildBottom(actionButton) + padding);
    }
}
