package com.brirolia.mindly.config;

import com.google.gson.annotations.SerializedName;

/**
 * The button at the foot of a promo screen, as Gson reads it: its title. An absent key leaves it
 * null.
 */
public class FooterButton {
    @SerializedName("title")
    private String title;

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "FooterButton{" +
                "title='" + title + '\'' +
                '}';
    }
}
