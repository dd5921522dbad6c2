/*
 * Layout params that copy a source's width and height and add a posX and posY position.
 */
package com.brirolia.mindly.base;

import android.view.ViewGroup;

public final class ChildLayoutParams extends ViewGroup.LayoutParams {
    public ChildLayoutParams(ViewGroup.LayoutParams source) {
        super(source);
    }
    public int posX;
    public int posY;
}
