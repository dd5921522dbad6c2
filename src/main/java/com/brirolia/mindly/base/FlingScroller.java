package com.brirolia.mindly.base;

import android.content.Context;
import android.widget.OverScroller;

public final class FlingScroller {
    public final int mode;
    public final OverScroller scroller;

    public FlingScroller(Context context, int scrollerType) {
        mode = 1;
        scroller = new OverScroller(context);
    }

    public FlingScroller(Context context) {
        mode = 0;
        scroller = new OverScroller(context);
    }
}
