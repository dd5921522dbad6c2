package com.brirolia.mindly.base;

import android.content.Context;

import com.brirolia.mindly.highlights.ButtonListener;
import com.brirolia.mindly.highlights.CustomButton;

/**
  Abstract superclass for composite views which can switch between a docked and an undocked mode.
 */

public abstract class DockableCompositeView extends CompositeView implements ButtonListener {

    public final static int DEFAULT_MODE = 0;

    // Methods for derived classes to override; the movies neither dock nor have buttons.
    public void setDockingMode(boolean doDock) {
    }

    @Override
    public void buttonPressed(CustomButton button) {
    }


    /**
     * Subclasses implement setDockingMode: true switches to docked mode, false to undocked.
     */
    public DockableCompositeView(Context context) {
        super(context);
    }

} // DockableCompositeView
