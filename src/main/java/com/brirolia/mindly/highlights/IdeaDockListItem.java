/*
 * A list cell that shows one idea as an IdeaView, with a SmallDockView that stays hidden until
 * docking mode is switched on. setIdeaProxy stores the proxy and passes it to the idea view.
 * onMeasure sizes the cell from static, layout-dependent dimensions and ignores the parent's
 * measure specs.
 */
package com.brirolia.mindly.highlights;

import com.brirolia.mindly.base.IdeaListViewItem;
import com.brirolia.mindly.base.IdeaView;
import com.brirolia.mindly.base.ItemSize;
import com.brirolia.mindly.base.SmallDockView;

import app.document.IdeaProxy;

public final class IdeaDockListItem extends IdeaListViewItem {
  
  public IdeaProxy proxy;
  
  public final IdeaView ideaView;
  
  @Override
  public final IdeaProxy getIdeaProxy() {
    return proxy;
  }
  
  @Override
  public final IdeaView getIdeaView() {
    return ideaView;
  }
  
  public final SmallDockView dock = new SmallDockView();
  
  @Override
  public final SmallDockView getDockView() {
    return dock;
  }
  
  /**
   * Phablet layouts scale the 100dp base up by 100/85 with integer arithmetic, so 300px becomes
   * 30000/85 = 352px.
   */
  public static int getIdeaViewInset() {
    if(AppGlobals.isPhabletLayout()) {
      return AppGlobals.dpToPx(100)* 100 / 85;
    } else if(AppGlobals.isTabletLayout()) {
      return AppGlobals.dpToPx(180);
    } else {
      return AppGlobals.dpToPx(100);
    }
  }
  
  public static int getContentWidth() {
    if(AppGlobals.isPhabletLayout()) {
      return AppGlobals.dpToPx(100)* 100 / 85;
    } else if(AppGlobals.isTabletLayout()) {
      return AppGlobals.dpToPx(AppGlobals.isLandscape() ? 180 : 167);
    } else {
      return AppGlobals.dpToPx(100);
    }
  }
  
  public IdeaDockListItem() {
    super(AppGlobals.appContext);
    addView(dock);
    setHidden(dock, true);
    // Tablets get the tablet size in either orientation, while phones pick by orientation.
    ideaView = new IdeaView(AppGlobals.isTabletLayout()?ItemSize.HOME_TABLET:AppGlobals.isLandscape()?ItemSize.HOME_PHONE_LAND:ItemSize.HOME_PHONE_VERT);
    addView(ideaView);
  }
  
  @Override
  public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int contentWidth = getContentWidth();
    int contentHeight = contentWidth + AppGlobals.dpToPx(30);
    
    int ideaViewInset = getIdeaViewInset();
    
    measureChild(ideaView, -contentHeight, 0);
    measureChild(dock, -contentHeight, 0);
    
    // The idea view is centred in the cell, while the dock is centred 15dp from the left edge.
    setChildCenter(ideaView, contentHeight/2, ideaViewInset/2);
    setChildCenter(dock, AppGlobals.dpToPx(15), ideaViewInset/2);
    
    // The measured width is the content width plus 30dp, and the measured height is the inset.
    setMeasuredDimension(contentHeight, ideaViewInset);
  }
  
  @Override
  public void setIdeaProxy(IdeaProxy _proxy) {
    proxy = _proxy;
    ideaView.setIdea(_proxy);
  }
  
  public boolean docked;
  
  @Override
  public void setDockingMode(boolean docking) {
    // Returning on an unchanged mode avoids a needless relayout; docked starts false, matching the
    // dock hidden in the constructor.
    if(docked == docking)
      return;
    docked = docking;
    setHidden(dock, !docked);
    requestLayout();
  }
}
