/*
 * Base view that logs, with the concrete subclass name, each attach to a window and each focus
 * change, then defers to CompositeView. Both overrides are final, so subclasses cannot replace
 * them.
 */
package com.brirolia.mindly.base;

import android.content.Context;
import android.graphics.Rect;

import app.util.Logger;

public abstract class LoggingCompositeView extends CompositeView {

    public LoggingCompositeView(Context context) {
        super(context);
    }

    @Override
    public final void onAttachedToWindow() {
        Logger.logInfo("LoggingCompositeView", ">>onAttachedToWindow(" + this.getClass().getSimpleName() + ")");
        super.onAttachedToWindow();
    }

    @Override
    public final void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        Logger.logInfo("LoggingCompositeView", ">>onFocusChanged(" + this.getClass().getSimpleName() + ") gainFocus=" + gainFocus);
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }
}
