package com.brirolia.mindly.base;

import android.content.Context;

import com.brirolia.mindly.highlights.ButtonListener;

/**
  Abstract superclass for composite views which can switch between a docked and an undocked mode.
 */

public abstract class DockableCompositeView extends CompositeView implements ButtonListener {

    public final static int DEFAULT_MODE = 0;

    // Abstract methods to be implemented by derived classes:
    public abstract void setDockingMode(boolean doDock);


    /**
     * Subclasses implement setDockingMode: true switches to docked mode, false to undocked.
     */
    public DockableCompositeView(Context context) {
        super(context);
    }

} // DockableCompositeView
