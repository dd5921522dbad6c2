/*
 * Builds a status block of a title, a row of four toggleable dots and a red-tinted subtitle, and
 * places them in onMeasure at fixed dp heights around the horizontal centre. setTitle and
 * setSubtitle only change text. The dots stay in the dots list in left-to-right order.
 */
package passcode;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.TextView;

import com.brirolia.mindly.base.CompositeView;
import com.brirolia.mindly.base.ToggleDrawableView;
import com.brirolia.mindly.highlights.AppGlobals;
import com.brirolia.mindly.highlights.IconAsset;
import com.brirolia.mindly.util.CustomFont;

import app.util.ColorPalette;

import java.util.ArrayList;

/**
 * A composite view with a title, four passcode entry dots and a subtitle.
 */
public final class StatusRow extends CompositeView {
	
	public final TextView titleView;
	public final TextView subtitleView;
	public final ArrayList dots;
	
	public StatusRow(Context context) {
		
		super(context);
		
		titleView = new TextView(context);
		titleView.setTypeface(CustomFont.AVENIR_MEDIUM.typeface);
		// Tablet layouts use 14sp for both texts; otherwise the title is 12sp and the subtitle
		// 10sp.
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppGlobals.isTabletLayout() ? AppGlobals.spToPx(14) : AppGlobals.spToPx(12));
		titleView.setTextColor(ColorPalette.GRAY_58.argb);
		this.addView(titleView);
		
		subtitleView = new TextView(context);
		subtitleView.setTypeface(CustomFont.AVENIR_BOOK.typeface);
		subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppGlobals.isTabletLayout() ? AppGlobals.spToPx(14) : AppGlobals.spToPx(10));
		subtitleView.setTextColor(Color.argb(229, 255, 0, 0));
		this.addView(subtitleView);
		
		dots = new ArrayList();
		// Each dot toggles between the SMALL_DOCK and SMALL_DOCK_ACTIVE drawables.
		for (int i = 0 ;   i != 4   ; ++i) {
			ToggleDrawableView tv = new ToggleDrawableView(IconAsset.SMALL_DOCK.getDrawable(), IconAsset.SMALL_DOCK_ACTIVE.getDrawable());
			dots.add(tv);
			this.addView(tv);
		}
	}
	
	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		// An unspecified mode falls back to 1000 px in that direction. Otherwise the spec's size
		// is used, and that size is also the measured size set below.
		int w = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? 1000 : MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? 1000 : MeasureSpec.getSize(heightMeasureSpec);
		
		int Y_TITLE = AppGlobals.dpToPx(15);
		int Y_DOTS = AppGlobals.dpToPx(37);
		int Y_SUBTITLE = AppGlobals.dpToPx(56);
		int DOT_SPACING = AppGlobals.dpToPx(34);
		
		measureChild(titleView, -w, -h);
		measureChild(subtitleView, -w, -h);
		int hcenter = w / 2;
		setChildCenter(titleView, hcenter, Y_TITLE);
		setChildCenter(subtitleView, hcenter, Y_SUBTITLE);
		
		// four dots centred around hcenter
		for (int i = 0 ; i != 4 ;  ++i) {
			
			final ToggleDrawableView child = (ToggleDrawableView)dots.get(i);
			measureChild(child, -w, -h);
			// Offsets run from -1.5 to 1.5 spacings, so the four dots straddle hcenter evenly.
			// With hcenter 200 and a spacing of 68 px the centres are 98, 166, 234 and 302.
			setChildCenter(child, (int)(hcenter + (i - 1.5f) * DOT_SPACING), Y_DOTS);
		}
		
		setMeasuredDimension(w, h);
	}
	
	public final void setSubtitle(String s) {
		subtitleView.setText(s);
	}
	
	public final void setTitle(String s) {
		titleView.setText(s);
	}
}
