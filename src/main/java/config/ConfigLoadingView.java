package config;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brirolia.mindly.base.ButtonListener;
import com.brirolia.mindly.base.CompositeView;
import com.brirolia.mindly.base.RoundedButtonView;
import com.brirolia.mindly.highlights.AppGlobals;
import com.brirolia.mindly.intro.IntroActivity;

import java.lang.ref.WeakReference;

/**
 * The offer screen's view while the remote config loads (HighlightsPaneView's intro variant builds
 * it): a spinner, and once the load has failed the failure text with a "Retry" button, which
 * loads the config again.
 */
public final class ConfigLoadingView extends CompositeView implements ButtonListener {
    public Boolean duringStartup;
    /** Set when the load has failed: the spinner gives way to the failure text and Retry. */
    public boolean finished;
    public WeakReference<IntroActivity> activityRef;
    public ProgressBar progressBar;
    public RoundedButtonView retryButton;
    public TextView errorLabel;

    public ConfigLoadingView(Context context) {
        super(context);
    }

    /**
     * Shows the spinner while loading, the failure text and Retry once it has failed.
     */
    public void updateState() {
        progressBar.setVisibility(finished ? GONE : VISIBLE);
        errorLabel.setVisibility(finished ? VISIBLE : GONE);
        retryButton.setVisibility(finished ? VISIBLE : GONE);
    }

    /**
     * Retry: loads the config again, with the spinner.
     */
    @Override
    public void onButtonPressed(RoundedButtonView button) {
        IntroActivity activity = activityRef.get();
        if (activity != null) {
            finished = false;
            updateState();
            activity.loadConfig();
        }
    }

    /**
     * The spinner in the middle; the failure text across the middle, 30dp from either side, with
     * Retry (200dp wide) 20dp below it.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        measureChild(progressBar, -width, -height);
        setChildCenter(progressBar, width / 2, height / 2);
        int margin = AppGlobals.dpToPx(30F);
        measureChild(errorLabel, width - 2 * margin, 0);
        setChildPosition(errorLabel, margin, height / 2 - errorLabel.getMeasuredHeight());
        measureChild(retryButton, AppGlobals.dpToPx(200F), 0);
        setMiddleTopPosition(retryButton, width / 2, height / 2 + AppGlobals.dpToPx(20F));
        setMeasuredDimension(width, height);
    }
}
