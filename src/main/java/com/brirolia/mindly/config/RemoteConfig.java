package com.brirolia.mindly.config;

import com.brirolia.mindly.highlights.AppGlobals;
import com.google.gson.annotations.SerializedName;

/**
 * The remote configuration, as Gson reads it from promo.<lang>.json: whether the free version's
 * limits are lifted, and the promotion for this user (the home screen's banner and the offer
 * screen). Absent keys leave the limits in force and the promotion null.
 */
public class RemoteConfig {
    @SerializedName("disableLimits")
    private boolean disableLimits;

    @SerializedName("promoConfig")
    private PromoConfig promoConfig;

    public boolean getDisableLimits() {
        return disableLimits;
    }

    /**
     * The promotion shown to this user: its banner text and its promo screen, or null once this
     * installation has the full version.
     */
    public PromoConfig getPromoConfigForCurrentUser() {
        return AppGlobals.isInstallationValid() ? null : promoConfig;
    }

    @Override
    public String toString() {
        return "RemoteConfig{" +
                "disableLimits=" + disableLimits +
                ", promoConfig=" + promoConfig +
                '}';
    }
}
