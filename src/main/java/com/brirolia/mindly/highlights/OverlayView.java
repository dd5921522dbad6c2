package com.brirolia.mindly.highlights;

import android.content.Context;

import com.brirolia.mindly.base.CompositeView;

/**
 * A view laid over a screen's content, such as the solar system's menu; the fragment keeps one at
 * a time and removes it with removeOverlay.
 */
public abstract class OverlayView extends CompositeView {

    public OverlayView(Context context) {
        super(context);
    }
}
