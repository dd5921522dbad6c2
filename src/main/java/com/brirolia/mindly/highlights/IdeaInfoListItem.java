/*
 * A list cell that shows one idea beside its creation date, last-modified date, element count and
 * a progress slider driven by that count, plus a SmallDockView shown only in docking mode. The
 * constructor builds each child once, with createLabel styling and adding each text view.
 * setIdeaProxy fills the values and the slider from an IdeaProxy. onMeasure places the children on
 * fixed dp columns around the vertical centre.
 */
package com.brirolia.mindly.highlights;

import android.graphics.Color;
import android.util.TypedValue;
import android.widget.TextView;

import com.brirolia.mindly.base.IdeaListViewItem;
import com.brirolia.mindly.base.IdeaView;
import com.brirolia.mindly.base.ItemSize;
import com.brirolia.mindly.base.SliderView;
import com.brirolia.mindly.base.SmallDockView;
import com.brirolia.mindly.util.CustomFont;

import java.util.Locale;

import app.document.IdeaProxy;
import app.util.ColorPalette;
import app.util.DateUtils;

public final class IdeaInfoListItem extends IdeaListViewItem {
  public IdeaProxy proxy;
  public final TextView dateCreatedLabel;
  public final TextView lastModifiedLabel;
  public final TextView elementsLabel;
  public final TextView dateValue;
  public final TextView lastModifiedValue;
  public final TextView elementsValue;
  public final IdeaView ideaView;
  public final SliderView progressSlider;
  
  /**
   * Phablet layouts use a wider inset and a content width scaled by 100/85.
   */
  public static int getIdeaViewInset() {
    return AppGlobals.dpToPx(AppGlobals.isPhabletLayout()? 85 : 63);
  }
  
  public static int getContentWidth() {
    if(AppGlobals.isPhabletLayout()) {
      return AppGlobals.dpToPx(113) * 100 / 85;
    } else {
      return AppGlobals.dpToPx(113);
    }
  }
  
  /**
   * Negative, so each value label overlaps the bottom of the label above it by 3dp.
   */
  public final int gap = AppGlobals.dpToPx(-3);
  
  public IdeaInfoListItem() {
    super(AppGlobals.appContext);
    
    // DO NOT display control by default:
    dock.setHidden(true);
    // The dock field initializer, though written further down, has already run before this body,
    // so dock is not null here.
    addView(dock);
    
    ideaView = new IdeaView(AppGlobals.isLandscape()?ItemSize.HOME_PHONE_LAND:ItemSize.HOME_PHONE_VERT);
    
    // createLabel also adds each label as a child, so all six come after the dock and before the
    // idea view and slider in child order.
    dateCreatedLabel = createLabel(AppGlobals.getLocalStringUpper("Label.DateCreated", "Date Created"), CustomFont.AVENIR_HEAVY, 6, null);
    lastModifiedLabel = createLabel(AppGlobals.getLocalStringUpper("Label.LastModified", "Last Modified"), CustomFont.AVENIR_HEAVY, 6, null);
    elementsLabel = createLabel(AppGlobals.getLocalStringUpper("Label.Elements", "Elements"), CustomFont.AVENIR_HEAVY, 6, null);
    // Value labels start empty, and setIdeaProxy fills them.
    dateValue = createLabel(null, CustomFont.AVENIR_BOOK, 11, ColorPalette.IdeaListViewLabelColor);
    lastModifiedValue = createLabel(null, CustomFont.AVENIR_BOOK, 11, ColorPalette.IdeaListViewLabelColor);
    elementsValue = createLabel(null, CustomFont.AVENIR_BOOK, 11, ColorPalette.IdeaListViewLabelColor);
    
    addView(ideaView);
    progressSlider = new SliderView();
    addView(progressSlider);
  }
  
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
  
  public final TextView createLabel(String text, CustomFont font, int size, ColorPalette color) {
    
    // On phablets, sizes are scaled with integer division, so 6 becomes 7 and 11 becomes 12.
    if(AppGlobals.isPhabletLayout())
      size = size * 100 / 85;
    
    TextView view = new TextView(getContext());
    view.setSingleLine();
    view.setTypeface(font.typeface);
    view.setTextColor(color != null?color.argb:Color.BLACK);
    view.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppGlobals.spToPx(size));
    if(text != null)
      view.setText(text.toUpperCase(Locale.getDefault()));
    addView(view);
    
    return view;
  }
  
  @Override
  public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // When the width mode is unspecified, the width falls back to 1000px, and this width is also
    // the cell's measured width.
    int availableWidth = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED ? MeasureSpec.getSize(widthMeasureSpec) : 1000;
    
    int contentWidth = getContentWidth();
    int contentHeight = contentWidth + AppGlobals.dpToPx(20);
    
    int ideaViewInset = getIdeaViewInset();
    // The columns start at fixed dp offsets from the left edge: 123dp and 202dp on non-phablet
    // layouts.
    int midX = AppGlobals.dpToPx(AppGlobals.isPhabletLayout()? 155 : 123);
    int rightX = AppGlobals.dpToPx(AppGlobals.isPhabletLayout()? 245 : 202);
    int sliderWidth = AppGlobals.dpToPx(5);
    
    int centerY = contentHeight / 2;
    
    measureChild(ideaView, -availableWidth, 0);
    
    // Each column is measured against the span from its x position to the next column or to the
    // available width, negated as for the other children.
    measureChild(lastModifiedLabel, midX-rightX, 0);
    measureChild(lastModifiedValue, midX-rightX, 0);
    
    measureChild(dateCreatedLabel, rightX-availableWidth, 0);
    measureChild(dateValue, rightX-availableWidth, 0);

    measureChild(elementsLabel, midX-availableWidth, 0);
    measureChild(elementsValue, midX-availableWidth, 0);
    
    measureChild(dock, -availableWidth, 0);
    
    // Progress slider extends from midX to the right edge of the "Date Created" label:
    int maxWidth = rightX-midX + dateCreatedLabel.getMeasuredWidth();
    measureChild(progressSlider, maxWidth, sliderWidth);
    
    setChildCenter(ideaView, ideaViewInset, centerY);
    
    // Top of the label and value stack: the value ends at centerY plus 2*gap, which is 6dp above
    // the centre when gap is -3dp.
    int y = centerY+gap-(lastModifiedLabel.getMeasuredHeight()+lastModifiedValue.getMeasuredHeight());
    setChildPosition(lastModifiedLabel, midX, y);
    setChildPosition(lastModifiedValue, midX, y=getChildBottom(lastModifiedLabel)+gap);
    
    setChildPosition(dateCreatedLabel, rightX, getChildTop(lastModifiedLabel));
    setChildPosition(dateValue, rightX, getChildTop(lastModifiedValue));
    
    int y3 = centerY;
    // The elements block starts at the centre line, and the slider sits directly under its value.
    setChildPosition(elementsLabel, midX, y3);
    setChildPosition(elementsValue, midX, getChildBottom(elementsLabel)+gap);
    setChildPosition(progressSlider, midX, getChildBottom(elementsValue));
    
    setChildCenter(dock, ideaViewInset, AppGlobals.dpToPx(10));
    setMeasuredDimension(availableWidth, contentHeight);
  }

  
  @Override
  public void setIdeaProxy(IdeaProxy _proxy) {
    proxy = _proxy;
    
    // Idea:
    ideaView.setIdea(_proxy);
    
    // Date created:
    dateValue.setText(DateUtils.INSTANCE.dateFormat.format(_proxy.dateCreated));
    
    // Last modified:
    String lastModified = DateUtils.INSTANCE.formatDate(_proxy.dateModified);
    // Only the first 10 characters of the formatted modified date are shown.
    lastModifiedValue.setText(lastModified.length() >= 10 ? lastModified.substring(0, 10) : lastModified);
    
    // Element count:
    elementsValue.setText(""+_proxy.itemCount);
    
    // Progress is non-linear: it grows faster for small element counts and is full at 100 elements:
    float progress = 1.0f - ((float) Math.min(100, _proxy.itemCount) / 100.0f);
    // Worked values: 0 elements gives 0.01, 50 gives 1 - 0.25 + 0.01 = 0.76, and 100 or more gives
    // 1.01.
    progress = (1.0f - progress*progress) + 0.01f;
    
    progressSlider.setProgress(progress);
  }
  
  public boolean docked;
  
  @Override
  public void setDockingMode(boolean docking) {
    // docked starts false, matching the dock hidden in the constructor, so a first call with false
    // changes nothing.
    if(docked == docking)
      return;
    docked = docking;
    setHidden(dock, !docked);
    requestLayout();
  }
  
}
