/*
 * Lays out and draws one format row of the sharing panel: an icon in a left column, a title and
 * description beside it, a lock toggle on the right and optional sub-option rows below. Pressing
 * any toggle relays out the SharingContentView delegate and updates sub-option visibility. The
 * main toggle also refreshes the share buttons or, when locked, shows the full-version message.
 * measureHeight predicts the row height from the same offsets that onMeasure uses, while onMeasure
 * reports only the size it was given.
 */
package app.export;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.BackgroundQueue;
import app.util.ColorPalette;
import app.util.Logger;

import com.brirolia.mindly.base.AlertDialogs;
import com.brirolia.mindly.base.CompositeView;
import com.brirolia.mindly.highlights.AppGlobals;
import com.brirolia.mindly.highlights.ButtonListener;
import com.brirolia.mindly.highlights.CustomButton;
import com.brirolia.mindly.util.CustomFont;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public abstract class SharingItemView extends CompositeView implements ButtonListener {
    public LockToggleButton toggle;
    public TextView titleView;
    public TextView descriptionView;
    public ArrayList subItems;
    public ImageView icon;
    public WeakReference delegate;
    public Paint linePaint;

    /**
     * Width left for text after the 92dp left column and a right margin of 80dp, or 65dp when
     * width is at most 320dp; at 1px per dp, 400 gives 228 and 300 gives 143.
     */
    public static int availableWidth(int width) {
        return width - AppGlobals.dpToPx(92f) - AppGlobals.dpToPx(width > AppGlobals.dpToPx(320f) ? 80f : 65f);
    }

    public SharingItemView(Context ctx) {
        super(ctx);
    }

    public void setDelegate(SharingItemDelegate sharingItemDelegate) {
        delegate = new WeakReference(sharingItemDelegate);
    }

    /**
     * Locking also unchecks the toggle, which hides the sub-options on the next updateVisibility.
     */
    public void setLocked(boolean z) {
        toggle.setLocked(z);
        if (z) {
            toggle.setChecked(false);
        }
    }

    @Override
    public final void buttonPressed(CustomButton customButton) {
        Logger.logInfo("SharingItemView", ">>buttonPressed: " + customButton);
        ((SharingContentView) ((SharingItemDelegate) delegate.get())).requestLayout();
        updateVisibility();
        if (customButton == this.toggle) {
            // A locked toggle only logs the event and shows the full-version message; the share
            // buttons are left unchanged.
            if (this.toggle.locked) {
                SharingContentView sharingContentView = (SharingContentView) ((SharingItemDelegate) delegate.get());
                AppGlobals.analyticsHolder.logEvent("sharing_needs_full_version");
                AlertDialogs.showMessage(((SharingHost) sharingContentView.delegate.get()).getFragmentManager(), AppGlobals.getLocalString("ActionNeedsFullVersionAlertView:Message", "This feature requires Mindly Full Version"));
                return;
            }
            SharingContentView sharingContentView2 = (SharingContentView) ((SharingItemDelegate) delegate.get());
            sharingContentView2.updateShareButtons();
            BackgroundQueue.postToMain(new androidx.activity.PostedRunnable(sharingContentView2, 20));
        }
    }

    public final int measureHeight(int width) {
        int availableWidth = availableWidth(width);
        // Top offset of the description: the same 14 + 14 + 12 dp that onMeasure uses to place it.
        int dpToPx = AppGlobals.dpToPx(14.0f) + AppGlobals.dpToPx(14.0f);
        int i = AppGlobals.dpToPx(12.0f) + dpToPx;
        // The text wraps at availableWidth
        // with unbounded height.
        int measureSpec = View.MeasureSpec.makeMeasureSpec(availableWidth, View.MeasureSpec.AT_MOST);
        int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        View descriptionView = this.descriptionView;
        descriptionView.measure(measureSpec, makeMeasureSpec);
        i += descriptionView.getMeasuredHeight();
        // Sub-option rows count only when the toggle is checked, matching updateVisibility; each
        // adds 32dp after a 12dp gap.
        if (toggle.isChecked() && !subItems.isEmpty()) {
            i += AppGlobals.dpToPx(12.0f);
            Iterator it = subItems.iterator();
            while (it.hasNext()) {
                it.next();
                i += AppGlobals.dpToPx(32.0f);
            }
        }
        // Adds a 12dp bottom margin with 85dp as the floor. At 1px per dp, a 30px description
        // gives 40+30+12 = 82, which is raised to 85; two checked sub-options give 158.
        return Math.max(AppGlobals.dpToPx(85.0f), i + AppGlobals.dpToPx(12.0f));
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The white fill covers the whole canvas after super.onDraw.
        canvas.drawColor(Color.WHITE);
        // The paint is created on the first draw and reused afterwards.
        if (this.linePaint == null) {
            this.linePaint = new Paint();
            this.linePaint.setStyle(Paint.Style.STROKE);
            this.linePaint.setColor(ColorPalette.GRAY_93.argb);
            this.linePaint.setStrokeWidth((float) AppGlobals.dpToPx(1.0f));
        }
        // The separator runs along the bottom edge at the measured height, 1dp wide in GRAY_93.
        canvas.drawLine(0.0f, (float) getMeasuredHeight(), (float) getMeasuredWidth(), (float) getMeasuredHeight(), this.linePaint);
    }

    public final void updateVisibility() {
        if (!this.subItems.isEmpty()) {
            LockToggleButton lockToggleButton = this.toggle;
            // Sub-options are hidden while the format is unchecked or locked
            boolean hidden = !lockToggleButton.isChecked() || lockToggleButton.locked;
            Iterator it = this.subItems.iterator();
            while (it.hasNext()) {
                setHidden((LockedItemView) it.next(), hidden);
            }
        }
    }

    /**
     * Under UNSPECIFIED either dimension falls back to 1000.
     */
    @Override
    public final void onMeasure(int i, int i2) {
        int size;
        int i3 = 1000;
        if (MeasureSpec.getMode(i) != MeasureSpec.UNSPECIFIED) {
            size = MeasureSpec.getSize(i);
        } else {
            size = 1000;
        }
        if (MeasureSpec.getMode(i2) != MeasureSpec.UNSPECIFIED) {
            i3 = MeasureSpec.getSize(i2);
        }
        // i2 is reused as the 92dp left-column width; text starts there, and the icon is centered
        // at half of it.
        i2 = AppGlobals.dpToPx(92.0f);
        int availableWidth = availableWidth(size);
        measureChild(this.titleView, -availableWidth, -i3);
        measureChild(this.descriptionView, -availableWidth, -i3);
        int dpToPx = AppGlobals.dpToPx(14.0f);
        // The title sits 1dp left of the column edge, 14dp from the top; the description starts at
        // 40dp.
        setChildPosition(this.titleView, i2 - AppGlobals.dpToPx(1.0f), dpToPx);
        int pos = dpToPx + AppGlobals.dpToPx(14.0f);
        setChildPosition(this.descriptionView, i2, pos + AppGlobals.dpToPx(12.0f));
        pos = getChildBottom(this.descriptionView);
        if (!this.subItems.isEmpty()) {
            // Sub-option rows start 12dp below the description and step by 32dp, shifted 9dp left
            // of the text column; hidden rows are still positioned.
            int pos2 = pos + AppGlobals.dpToPx(12.0f);
            Iterator it = this.subItems.iterator();
            while (it.hasNext()) {
                LockedItemView equalWidthRowView = (LockedItemView) it.next();
                measureChild(equalWidthRowView, -availableWidth, 0);
                setChildPosition(equalWidthRowView, i2 - AppGlobals.dpToPx(9.0f), pos2);
                pos2 += AppGlobals.dpToPx(32.0f);
            }
        }
        measureChild(this.toggle, -AppGlobals.dpToPx(42.0f), -AppGlobals.dpToPx(42.0f));
        measureChild(this.icon, -size, -i3);
        // The toggle is centered 32dp from the right edge and 40dp down; the icon is centered in
        // the left column, 42dp down.
        setChildCenter(this.toggle, size - AppGlobals.dpToPx(32.0f), AppGlobals.dpToPx(40.0f));
        setChildCenter(this.icon, i2 / 2, AppGlobals.dpToPx(42.0f));
        // Reports the given size, not the content height; measureHeight gives that figure.
        setMeasuredDimension(size, i3);
    }

    public final boolean isItemChecked(String str) {
        LockedItemView equalWidthRowView = (LockedItemView) findViewWithTag(str);
        // Returns false when no sub-option carries the tag, e.g. 'html' on a PDF row.
        return equalWidthRowView == null ? false : equalWidthRowView.lockButton.isChecked();
    }

    public final void addItem(String str, String str2, boolean z) {
        LockedItemView equalWidthRowView = new LockedItemView(AppGlobals.appContext);
        equalWidthRowView.lockButton = new LockToggleButton();
        // This view is set as the row toggle's delegate, as it is for the main toggle.
        equalWidthRowView.lockButton.setDelegate(this);
        equalWidthRowView.lockButton.setChecked(z);
        equalWidthRowView.addView(equalWidthRowView.lockButton);
        TextView textView = new TextView(equalWidthRowView.getContext());
        equalWidthRowView.titleView = textView;
        textView.setText(str2);
        textView.setTypeface(CustomFont.AVENIR_LIGHT.typeface);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) AppGlobals.dpToPx(AppGlobals.isTabletLayout() ? 12.0f : 10.0f));
        textView.setGravity(Gravity.LEFT);
        textView.setTextIsSelectable(false);
        textView.setFocusable(false);
        textView.setTextColor(Color.BLACK);
        equalWidthRowView.addView(textView);
        // The tag is the key that isItemChecked looks up.
        equalWidthRowView.setTag(str);
        addView(equalWidthRowView);
        this.subItems.add(equalWidthRowView);
        // Applies the current toggle state at once, so a row added to an unchecked format starts
        // hidden.
        updateVisibility();
        requestLayout();
    }
}
