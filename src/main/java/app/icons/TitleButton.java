/*
 * Lays out a 50 dp high button row with an icon at the left, a title beside it and a 1 dp divider
 * along the bottom. The three child views must be assigned before the first measure.
 */
package app.icons;

import android.view.View;
import android.widget.TextView;

import com.brirolia.mindly.base.ToggleDrawableView;
import com.brirolia.mindly.highlights.ButtonListener;
import com.brirolia.mindly.highlights.CustomButton;
import com.brirolia.mindly.highlights.AppGlobals;

public final class TitleButton extends CustomButton {

    public TextView titleView;
    public ToggleDrawableView iconView;
    public View divider;

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = 1000;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        if(widthMode != MeasureSpec.UNSPECIFIED) {
            widthSize = MeasureSpec.getSize(widthMeasureSpec);
        }

        int heightSize = 1000;
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if(heightMode != MeasureSpec.UNSPECIFIED) {
            heightSize = MeasureSpec.getSize(heightMeasureSpec);
        }

        // The height offered by the parent is replaced by a fixed 50 dp.
        heightSize = AppGlobals.dpToPx(50.0F);
        View dividerRef = divider;
        measureChild(dividerRef, widthSize, AppGlobals.dpToPx(1.0F));
        setBottomLeftPosition(dividerRef, 0, heightSize);
        ToggleDrawableView iconViewRef = iconView;
        measureChild(iconViewRef, 0, 0);
        setMiddleLeftPosition(iconViewRef, AppGlobals.dpToPx(8.0F), heightSize / 2);
        TextView titleViewRef = titleView;
        // The title starts 40 dp in, to the right of the icon placed at 8 dp, and is limited to
        // the remaining width; both are centred vertically.
        measureChild(titleViewRef, -(widthSize - AppGlobals.dpToPx(40.0F)), 0);
        setMiddleLeftPosition(titleViewRef, AppGlobals.dpToPx(40.0F), heightSize / 2);
        setMeasuredDimension(widthSize, heightSize);
    }

    public TitleButton(ButtonListener delegate) {
        super(null);
        setDelegate(delegate);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

}
