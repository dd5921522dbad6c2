/*
 * Plain holder for an image view's zoom scale, scale type and x and y translation.
 */
package com.brirolia.mindly.base;

import android.widget.ImageView;

public final class ImageMatrixState {
    public float saveScale;
    public ImageView.ScaleType scaleType;
    public float translateX;
    public float translateY;
}
