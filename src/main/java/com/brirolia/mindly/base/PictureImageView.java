package com.brirolia.mindly.base;

import android.content.Context;

/**
 * The picture of the picture view, which zooms and pans.
 */
public final class PictureImageView extends TouchImageView {
    public PictureImageView(Context context) {
        super(context);
    }
}
