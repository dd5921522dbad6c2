package com.brirolia.mindly.config;

import com.google.gson.annotations.SerializedName;

/**
 * Container for promotional campaign configuration including banner content and promo screen details.
 * Contains the banner text and associated PromoScreen configuration.
 */
public class PromoConfig {
    /**
     * Gson fills fields by reflection using these JSON keys. Renaming a field keeps parsing
     * intact, but changing the annotation value changes the expected key. Absent keys leave fields
     * null.
     */
    @SerializedName("banner")
    private String banner;

    /**
     * The promotional screen configuration containing promo details such as title, text, and call-to-action buttons.
     */
    @SerializedName("promo")
    private PromoScreen promo;

    // Default constructor
    /**
     * Constructs a new PromoConfig with default values.
     * Banner and promo will be null.
     */
    public PromoConfig() {}

    // Full constructor
    public PromoConfig(String banner, PromoScreen promo) {
        this.banner = banner;
        this.promo = promo;
    }

    /**
     * Gets the banner text for the promotional campaign.
     *
     * @return The banner text content, or null if not set
     */
    public String getBanner() {
        return banner;
    }

    /**
     * Gets the promotional screen configuration.
     *
     * @return The PromoScreen containing campaign details like title, text, and buttons
     */
    public PromoScreen getPromo() {
        return promo;
    }

    /**
     * Sets the banner text for the promotional campaign.
     *
     * @param banner The banner text to display for the promotion
     */
    public void setBanner(String banner) {
        this.banner = banner;
    }

    /**
     * Sets the promotional screen configuration.
     *
     * @param promo The PromoScreen containing campaign content and settings
     */
    public void setPromo(PromoScreen promo) {
        this.promo = promo;
    }

    @Override
    public String toString() {
        return "PromoConfig{" +
                "banner='" + banner + '\'' +
                ", promo=" + promo +
                '}';
    }
}
