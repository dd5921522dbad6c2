/*
 * Builds and lays out one of four screens, chosen by the constructor called: a search screen with
 * a close bar and search field, a lock screen holding a passcode keypad, a passcode screen, and an
 * intro screen showing a configuration loading view. Each constructor records a variant number and
 * its owner, and three of them create child views and store them in fields of that owner. Those
 * owner fields are the state that onMeasure and onDraw later read back. They cast the owner to the
 * type matching the variant and position its children top to bottom.
 */
package com.brirolia.mindly.highlights;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.util.BackgroundQueue;
import app.util.ColorPalette;
import app.util.Logger;

import com.brirolia.mindly.R;
import com.brirolia.mindly.base.CloseBar;
import com.brirolia.mindly.base.CompositeView;
import com.brirolia.mindly.base.RoundedButtonView;
import com.brirolia.mindly.intro.IntroActivity;
import com.brirolia.mindly.util.CustomFont;

import config.ConfigLoadingView;

import java.lang.ref.WeakReference;

import passcode.LockScreenFragment;
import passcode.PasscodeFragment;
import passcode.PasscodeKeypad;

public final class HighlightsPaneView extends CompositeView {
    // Selects which kind of owner this view builds and lays out
    public final int variant;
    /**
     * Holds the fragment or activity given to the constructor; onMeasure and onDraw cast it back
     * by variant, so the two fields must always agree.
     */
    public final Object owner;

    /**
     * Sets active so that the first onDraw posts a runnable and clears the flag. progressBar is
     * reset to null, so onMeasure skips it until something else assigns it.
     */
    public HighlightsPaneView(final SearchViewFragment f) {
        super(AppGlobals.appContext);
        this.variant = 1;
        this.owner = f;
        f.active = true;
        this.setBackgroundColor(ColorPalette.WHITE.argb);
        f.progressBar = null;
        f.layoutHelper = new CloseBar();
        f.layoutHelper.setDelegate(f);
        f.layoutHelper.setTitle(AppGlobals.getLocalString("Choice.Search", "Search"));
        this.addView(f.layoutHelper);
        final SearchBarView searchBar = new SearchBarView(AppGlobals.appContext);
        searchBar.presenter = f;
        searchBar.setBackgroundColor(ColorPalette.GRAY_93.argb);
        final float radius = AppGlobals.dpToPx(13.0F);
        // RoundRectShape takes eight values, an x and a y radius for each of the four corners, so
        // every corner rounds by 13 dp.
        final float[] radii = {radius, radius, radius, radius, radius, radius, radius, radius};
        searchBar.fieldBackground = new CompositeView(searchBar.getContext());
        // A null inner rectangle makes a filled shape with no hole in it.
        final ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(radii, null, null));
        drawable.getPaint().setColor(Color.WHITE);
        searchBar.fieldBackground.setBackground(drawable);
        searchBar.addView(searchBar.fieldBackground);
        final int textPadding = AppGlobals.dpToPx(12.0F);
        // Inflated with a null parent, so the layout's root layout parameters are not applied.
        searchBar.editText = (EditText) ((LayoutInflater) AppGlobals.appContext.getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.edittext, null);
        searchBar.editText.setCursorVisible(true);
        searchBar.editText.setBackgroundColor(Color.TRANSPARENT);
        searchBar.editText.setTextColor(Color.BLACK);
        // The unit is pixels, matching the already converted spToPx value.
        searchBar.editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppGlobals.spToPx(15.0F));
        searchBar.editText.setMaxLines(1);
        searchBar.editText.setSingleLine();
        searchBar.editText.setHint(AppGlobals.getLocalString("WebSearchField:Placeholder", "Search or type an address"));
        searchBar.editText.setPadding(textPadding, 0, textPadding, 0);
        // The search bar itself is the text watcher and the delegate of both buttons; both buttons
        // start hidden.
        searchBar.editText.addTextChangedListener(searchBar);
        searchBar.editText.setOnEditorActionListener(new SearchEditorActionListener(searchBar));
        searchBar.editText.setOnFocusChangeListener(new FocusChangeDispatcher(searchBar, 0));
        searchBar.addView(searchBar.editText);
        final int buttonPadding = AppGlobals.dpToPx(7.0F);
        searchBar.clearButton = CustomButton.withIcons(IconAsset.CROSS_ICON, IconAsset.CROSS_ICON_ACTIVE);
        searchBar.clearButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
        searchBar.clearButton.setDelegate(searchBar);
        searchBar.clearButton.setHidden(true);
        searchBar.addView(searchBar.clearButton);
        searchBar.backButton = CustomButton.withIcons(IconAsset.BACK_ICON, IconAsset.BACK_ICON_ACTIVE);
        searchBar.backButton.setPadding(AppGlobals.dpToPx(10.0F), 0, AppGlobals.dpToPx(10.0F), 0);
        searchBar.backButton.setHidden(true);
        searchBar.backButton.setDelegate(searchBar);
        searchBar.addView(searchBar.backButton);
        // Stored on the fragment before being added, because onMeasure finds it only through the
        // owner.
        f.searchBar = searchBar;
        this.addView(searchBar);
    }

    /**
     * Only sets the background; the titleBar and keypad that onMeasure lays out for this variant
     * are read from the fragment and skipped while null.
     */
    public HighlightsPaneView(final PasscodeFragment pf2, final Context context) {
        super(context);
        this.variant = 6;
        this.owner = pf2;
        setBackgroundColor(ColorPalette.GRAY_95.argb);
        final int fontSizeFactor = AppGlobals.fontSizeFactor;
    }

    /**
     * The keypad is built from the stored passcode and becomes the lock screen's pager, which
     * onMeasure stretches over the whole view.
     */
    public HighlightsPaneView(final LockScreenFragment lockScreen, final Context context) {
        super(context);
        this.variant = 5;
        this.owner = lockScreen;
        this.setBackgroundColor(ColorPalette.GRAY_95.argb);
        final String passcodeFingerprint = AppGlobals.getPasscode();
        lockScreen.pager = new PasscodeKeypad(1, passcodeFingerprint, lockScreen);
        this.addView(lockScreen.pager);
    }

    public HighlightsPaneView(final IntroActivity introActivity) {
        super(AppGlobals.appContext);
        this.variant = 4;
        this.owner = introActivity;
        // Defaults to false when the launching intent lacks the extra.
        final boolean duringStartup = introActivity.getIntent().getBooleanExtra("duringStartup", false);
        final ConfigLoadingView loadingView = new ConfigLoadingView(AppGlobals.appContext);
        loadingView.duringStartup = Boolean.FALSE;
        loadingView.finished = false;
        // The weak reference keeps the loading view from holding the activity alive.
        loadingView.activityRef = new WeakReference<>(introActivity);
        loadingView.duringStartup = duringStartup;
        loadingView.setBackgroundColor(Color.TRANSPARENT);
        loadingView.progressBar = new ProgressBar(loadingView.getContext());
        loadingView.progressBar.setIndeterminate(true);
        loadingView.addView(loadingView.progressBar);
        // The retry button and error label are created GONE, next to an indeterminate progress
        // bar.
        loadingView.retryButton = RoundedButtonView.create("Retry");
        loadingView.retryButton.setDelegate(loadingView);
        loadingView.retryButton.setVisibility(View.GONE);
        loadingView.addView(loadingView.retryButton);
        loadingView.errorLabel = new TextView(loadingView.getContext());
        loadingView.errorLabel.setText("Failed to load configuration. \n\nCheck your internet connection.");
        loadingView.errorLabel.setTextColor(ColorPalette.WHITE.argb);
        loadingView.errorLabel.setTypeface(CustomFont.AVENIR_BOOK.typeface);
        // With no unit given this size is in sp, unlike the pixel size set on the search field.
        loadingView.errorLabel.setTextSize(16.0F);
        loadingView.errorLabel.setGravity(Gravity.CENTER);
        loadingView.errorLabel.setVisibility(View.GONE);
        loadingView.addView(loadingView.errorLabel);
        // Runs only after all three children and the startup flag are set on the loading view.
        loadingView.updateState();
        introActivity.loadingView = loadingView;
        addView(loadingView);
    }

    /**
     * For the search variant, the first draw after construction posts a runnable to the main
     * thread and clears active, so later draws never post it again; every variant still draws
     * through the superclass.
     */
    @Override
    public final void onDraw(final Canvas canvas) {
        switch (this.variant) {
            default: {
                super.onDraw(canvas);
                return;
            }
            case 1: {
                final SearchViewFragment searchViewFragment = (SearchViewFragment) this.owner;
                if (searchViewFragment.active) {
                    searchViewFragment.active = false;
                    BackgroundQueue.postToMain(new androidx.activity.PostedRunnable(this, 13));
                }
                super.onDraw(canvas);
                return;
            }
        }
    }

    /**
     * Each branch picks a size, measures and places the owner's children in this view's
     * coordinates, then calls setMeasuredDimension, which Android requires before onMeasure
     * returns.
     */
    @Override
    public final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        switch (this.variant) {
            // The passcode variant (6) and any variant without its own case land here. An
            // UNSPECIFIED dimension falls back to 320 by 500 dp, an AT_MOST limit is capped at
            // that size, and EXACTLY is used as given. For example, an AT_MOST width of 1080 px at
            // density 3 becomes min(1080, 960) = 960.
            default: {
                int width;
                if (View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
                    width = View.MeasureSpec.getSize(widthMeasureSpec);
                } else {
                    width = AppGlobals.dpToPx(320);
                }
                int height;
                if (View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
                    height = View.MeasureSpec.getSize(heightMeasureSpec);
                } else {
                    height = AppGlobals.dpToPx(500);
                }
                if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.AT_MOST) {
                    height = Math.min(View.MeasureSpec.getSize(heightMeasureSpec), AppGlobals.dpToPx(500));
                }
                if (View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.AT_MOST) {
                    width = Math.min(View.MeasureSpec.getSize(widthMeasureSpec), AppGlobals.dpToPx(320));
                }
                final PasscodeFragment pf2 = (PasscodeFragment) this.owner;
                // Stays 0 without a title bar, so the keypad then starts at the top and takes the
                // full height.
                int keypadTop = 0;
                if (pf2.titleBar != null) {
                    this.measureChild(pf2.titleBar, width, 0);
                    this.setChildPosition(pf2.titleBar, 0, 0);
                    keypadTop = this.getChildBottom(pf2.titleBar);
                }
                if (pf2.keypad != null) {
                    this.measureChild(pf2.keypad, width, height - keypadTop);
                    this.setChildPosition(pf2.keypad, 0, keypadTop);
                }
                this.setMeasuredDimension(width, height);
                return;
            }
            // Uses 1000 px for an UNSPECIFIED dimension and the given size for any other mode, and
            // gives the pager the whole area.
            case 5: {
                final LockScreenFragment lockScreenFragment = (LockScreenFragment) this.owner;
                int width = 1000;
                if (View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
                    width = View.MeasureSpec.getSize(widthMeasureSpec);
                }
                int height = 1000;
                if (View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
                    height = View.MeasureSpec.getSize(heightMeasureSpec);
                }
                this.measureChild(lockScreenFragment.pager, width, height);
                this.setChildPosition(lockScreenFragment.pager, 0, 0);
                this.setMeasuredDimension(width, height);
                return;
            }
            // Stacks a status-bar-high gap, the close bar, and then the search bar; the idea list
            // and the map both start below the search bar and share the remaining height.
            case 1: {
                int width = 1000;
                if (View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
                    width = View.MeasureSpec.getSize(widthMeasureSpec);
                }
                int height = 1000;
                if (View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
                    height = View.MeasureSpec.getSize(heightMeasureSpec);
                }
                final SearchViewFragment searchViewFragment = (SearchViewFragment) this.owner;
                // When present, the progress bar is centred in the whole view, apart from the
                // stacked children.
                if (searchViewFragment.progressBar != null) {
                    this.measureChild(searchViewFragment.progressBar, -width, -height);
                    this.setChildCenter(searchViewFragment.progressBar, width / 2, height / 2);
                }
                int statusBarHeight;
                // getIdentifier returns 0 when the platform has no such dimension, and 28 dp is
                // then used instead, e.g. 84 px at density 3.
                final int statusBarId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (statusBarId > 0) {
                    statusBarHeight = getResources().getDimensionPixelSize(statusBarId);
                } else {
                    statusBarHeight = (int) (getResources().getDisplayMetrics().density * 28.0f);
                }
                this.measureChild(searchViewFragment.layoutHelper, width, 0);
                this.setChildPosition(searchViewFragment.layoutHelper, 0, statusBarHeight);
                final int searchBarTop = this.getChildBottom(searchViewFragment.layoutHelper);
                this.measureChild(searchViewFragment.searchBar, width, 0);
                this.setChildPosition(searchViewFragment.searchBar, 0, searchBarTop);
                final int contentTop = this.getChildBottom(searchViewFragment.searchBar);
                if (searchViewFragment.ideaListView != null) {
                    // The remaining height, e.g. 2000 px tall with contentTop 400 leaves 1600 px.
                    this.measureChild(searchViewFragment.ideaListView, width, height - contentTop);
                    this.setChildPosition(searchViewFragment.ideaListView, 0, contentTop);
                }
                if (searchViewFragment.mapView != null) {
                    this.measureChild(searchViewFragment.mapView, width, height - contentTop);
                    this.setChildPosition(searchViewFragment.mapView, 0, contentTop);
                }
                this.setMeasuredDimension(width, height);
                return;
            }
            // The loading view covers the whole view, and the measured size is logged on every
            // measure pass.
            case 4: {
                int width = 1000;
                if (View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
                    width = View.MeasureSpec.getSize(widthMeasureSpec);
                }
                int height = 1000;
                if (View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
                    height = View.MeasureSpec.getSize(heightMeasureSpec);
                }
                final IntroActivity introActivity = (IntroActivity) this.owner;
                this.measureChild(introActivity.loadingView, width, height);
                this.setChildPosition(introActivity.loadingView, 0, 0);
                Logger.logInfo("IntroActivity", "Measured width " + width + " height " + height);
                this.setMeasuredDimension(width, height);
                return;
            }
        }
    }
}
