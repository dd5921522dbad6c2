/*
 * Lays out one row with a LockToggleButton in a 32 dp square at the left, centered at 16 dp, and a
 * title starting 34 dp in and 10 dp down that takes the remaining width. Neither child field is
 * set in the constructor, yet onMeasure uses both, so they must be assigned first.
 */
package app.export;

import android.content.Context;
import android.widget.TextView;

import com.brirolia.mindly.base.CompositeView;
import com.brirolia.mindly.highlights.AppGlobals;

public final class LockedItemView extends CompositeView {
    public TextView titleView;
    public LockToggleButton lockButton;

    //---------------------------------------------------------
    public LockedItemView(Context context) {
        super(context);
    }

    //--------------------------------------------------------------------------------
    @Override
    public final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int width = (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) ?
                1000 : MeasureSpec.getSize(widthMeasureSpec);
        // An unspecified height defaults to 32 dp, the button's square; an unspecified width
        // defaults to 1000 px.
        final int height = (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) ?
                AppGlobals.dpToPx(32) : MeasureSpec.getSize(heightMeasureSpec);

        this.measureChild(lockButton, -AppGlobals.dpToPx(32), -AppGlobals.dpToPx(32));
        this.measureChild(titleView, -(width-AppGlobals.dpToPx(34)), -height);
        this.setChildPosition(titleView, AppGlobals.dpToPx(34), AppGlobals.dpToPx(10));

        // Center the lock button.
        this.setChildCenter(lockButton, AppGlobals.dpToPx(16), AppGlobals.dpToPx(16));

        setMeasuredDimension(width, height);
    }

}
