package com.brirolia.mindly.config;

import com.google.gson.annotations.SerializedName;

/**
 * Promotional screen configuration model containing campaign display settings.
 * Includes content for headers, main text, footer, and call-to-action buttons.
 */
public class PromoScreen {
    /**
     * Unique identifier for the promotional campaign.
     */
    @SerializedName("id")
    private String id;

    /**
     * The annotation still applies even though it sits before the doc comment. showOnLaunch is a
     * primitive, so a missing JSON key leaves it false.
     */
    @SerializedName("showOnLaunch")
    /**
     * Whether to display this promotion when the application launches.
     */
    private boolean showOnLaunch;

    @SerializedName("heading")
    /**
     * The heading text displayed at the top of the promotional screen.
     */
    private String heading;

    @SerializedName("title")
    /**
     * The main title text of the promotional campaign.
     */
    private String title;

    @SerializedName("text")
    /**
     * The body text content of the promotional campaign.
     */
    private String text;

    @SerializedName("footer")
    /**
     * The footer text displayed at the bottom of the promotional screen.
     */
    private String footer;
    
    /**
     * Both platform buttons are read from the same JSON. A missing key leaves its field null, and
     * callers must handle that.
     */
    @SerializedName("androidFooterButton")
    /**
     * The Android-specific footer button configuration.
     */
    private FooterButton androidFooterButton;

    @SerializedName("iosFooterButton")
    /**
     * The iOS-specific footer button configuration.
     */
    private FooterButton iosFooterButton;

    // Default constructor
    /**
     * Constructs a new PromoScreen with default values.
     * All fields will be null or false, showOnLaunch defaults to false.
     */
    public PromoScreen() {}

    // Full constructor
    public PromoScreen(String id, boolean showOnLaunch, String heading, String title, 
                  String text, String footer, FooterButton androidFooterButton, FooterButton iosFooterButton) {
        // Values are stored as given, so any field may be null.
        this.id = id;
        this.showOnLaunch = showOnLaunch;
        this.heading = heading;
        this.title = title;
        this.text = text;
        this.footer = footer;
        this.androidFooterButton = androidFooterButton;
        this.iosFooterButton = iosFooterButton;
    }

    public FooterButton getAndroidFooterButton() {
        return androidFooterButton;
    }

    public String getFooter() {
        return footer;
    }

    public String getHeading() {
        return heading;
    }

    public String getId() {
        return id;
    }

    public FooterButton getIosFooterButton() {
        return iosFooterButton;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public boolean isShowOnLaunch() {
        return showOnLaunch;
    }

    public void setAndroidFooterButton(FooterButton androidFooterButton) {
        this.androidFooterButton = androidFooterButton;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIosFooterButton(FooterButton iosFooterButton) {
        this.iosFooterButton = iosFooterButton;
    }

    public void setShowOnLaunch(boolean showOnLaunch) {
        this.showOnLaunch = showOnLaunch;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "PromoScreen{" +
                "id='" + id + '\'' +
                ", showOnLaunch=" + showOnLaunch +
                ", heading='" + heading + '\'' +
                ", title='" + title + '\'' +
                ", text='" + text + '\'' +
                ", footer='" + footer + '\'' +
                ", androidFooterButton=" + androidFooterButton +
                ", iosFooterButton=" + iosFooterButton +
                '}';
    }
}
