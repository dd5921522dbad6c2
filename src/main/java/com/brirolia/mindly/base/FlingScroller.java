/*
 * Pairs an OverScroller with a type tag: 1 when built with a scrollerType argument, 0 otherwise.
 */
package com.brirolia.mindly.base;

import android.content.Context;
import android.widget.OverScroller;

public final class FlingScroller {
    public final int type;
    public final OverScroller scroller;

    public FlingScroller(Context context, int scrollerType) {
        type = 1;
        scroller = new OverScroller(context);
    }

    public FlingScroller(Context context) {
        type = 0;
        scroller = new OverScroller(context);
    }
}
