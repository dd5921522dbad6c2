package com.brirolia.mindly.intro;

import android.app.Activity;
import android.os.Bundle;

import app.crashlytics.TagFilter;
import app.util.AppController;
import app.util.EventHandler;
import app.util.Logger;

import com.brirolia.mindly.R;
import com.brirolia.mindly.base.ButtonListener;
import com.brirolia.mindly.base.MindlyApplication;
import com.brirolia.mindly.base.RoundedButtonView;
import com.brirolia.mindly.config.ConfigService;
import com.brirolia.mindly.config.GlobalConfig;
import com.brirolia.mindly.config.PromoConfig;
import com.brirolia.mindly.config.PromoScreen;
import com.brirolia.mindly.config.RemoteConfig;
import com.brirolia.mindly.highlights.AppGlobals;
import com.brirolia.mindly.highlights.HighlightsPaneView;

import config.ConfigLoadingView;

/**
 * The offer screen of the full version. It loads the remote config, showing HighlightsPaneView's
 * loading variant meanwhile (a spinner, and the failure text with Retry once a load has failed),
 * then the promo screen the config gives, whose footer button starts the purchase of the full
 * version. It closes once the purchases processed show the full version.
 */
public final class IntroActivity extends Activity implements ConfigService.ConfigCallback, ButtonListener, EventHandler {
    private static final String TAG = "IntroActivity";

    public ConfigLoadingView loadingView;

    /** The promo screen, once the config has given one. */
    public PromoScreenView promoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppGlobals.initialize(getApplicationContext());
        HighlightsPaneView pane = new HighlightsPaneView(this);
        pane.setBackgroundResource(R.drawable.promo_banner_gradient);
        setContentView(pane);
        loadConfig();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppController.getInstance().register(this, TagFilter.class, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppController.getInstance().unregister(this);
    }

    /** Loads the remote config; the result comes to onConfigFetched or onConfigFailed. */
    public void loadConfig() {
        ConfigService.getInstance().fetchRemoteConfig(this);
    }

    /** Shows the promo screen of the config; a config without one counts as a failed load. */
    @Override
    public void onConfigFetched(RemoteConfig config) {
        GlobalConfig.getInstance().setRemoteConfig(config);
        PromoConfig promoConfig = config.getPromoConfigForCurrentUser();
        PromoScreen screen = promoConfig == null ? null : promoConfig.getPromo();
        if (screen == null) {
            onConfigFailed(new Exception("No promo screen"));
            return;
        }
        promoView = new PromoScreenView(this, screen);
        promoView.setBackgroundResource(R.drawable.promo_banner_gradient);
        setContentView(promoView);
    }

    @Override
    public void onConfigFailed(Exception exception) {
        Logger.logInfo(TAG, "Failed to fetch remote config: " + exception.getMessage());
        loadingView.finished = true;
        loadingView.updateState();
    }

    /** The footer button: the purchase of the full version. */
    @Override
    public void onButtonPressed(RoundedButtonView button) {
        Logger.logInfo(TAG, ">>purchase of mindly_full_version");
        MindlyApplication application = (MindlyApplication) getApplication();
        application.billingClient.launchBillingFlow(this, "mindly_full_version");
    }

    /** The purchases were processed: with the full version there is nothing left to offer. */
    @Override
    public void handleEvent(Object event) {
        if (AppGlobals.isInstallationValid()) {
            finish();
        }
    }
}
