/*
 * Receives the result of a dock animation and, when that animation ended normally, removes the
 * view from its parent; mode 0 marks an appearance animation and any other mode a disappearance,
 * and each case logs to the circular log first.
 */
package com.brirolia.mindly.highlights;

import com.brirolia.mindly.base.DockableCompositeView;
import com.brirolia.mindly.base.SolarAppearanceView;

import app.util.BooleanCallback;
import app.util.Logger;

public final class DockAnimationListener implements BooleanCallback {
  public final int mode;
  public final DockableCompositeView view;
  public DockAnimationListener(SolarAppearanceView view, int mode) {
    this.mode = mode;
    this.view = view;
  }
  
  @Override
  public final void onResult(boolean succeeded) {
    switch(mode) {
      case 0:
        Logger.logToCircularLog("SolarSystemViewFragment", "Appearance animation completed! didEndNormally=" + succeeded);
        if(succeeded) {
          // Only the appearance path checks window attachment before removing; the disappearance
          // path removes unconditionally.
          if (view.isAttachedToWindow())
            view.removeFromSuperview();
        }
        break;
      default:
        Logger.logToCircularLog("SolarSystemViewFragment", "Disappeareance animation completed!" + succeeded);
        if(succeeded)
          view.removeFromSuperview();
        break;
    }
  }
}
