/*
 * Pairs each of six font asset names with a Typeface field that outside code fills in.
 */
package com.brirolia.mindly.util;

import android.graphics.Typeface;

/**
 * The app's typefaces. AppGlobals.initialize loads each one from assets/fonts/<fileName>.ttf.
 */
public enum CustomFont {
    AVENIR_LIGHT("Avenir-Light"),
    AVENIR_BOOK("Avenir-Book"),
    AVENIR_MEDIUM("Avenir-Medium"),
    AVENIR_HEAVY("Avenir-Heavy"),
    HELVETICA("Helvetica"),
    HELVETICA_BOLD("Helvetica-Bold");

    public final String fileName;
    /**
     * Null until set elsewhere, since the constructor stores only the name.
     */
    public Typeface typeface;

    CustomFont(String fileName) {
        this.fileName = fileName;
    }
}
