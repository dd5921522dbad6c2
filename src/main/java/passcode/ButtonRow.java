package passcode;

import android.content.Context;

import com.brirolia.mindly.base.CompositeView;
import com.brirolia.mindly.highlights.AppGlobals;

import app.export.SharingItemView;

/**
 * A composite view that lays out its children in a row (orientation 0) or in a column.
 */
public final class ButtonRow extends CompositeView {
	
	/**
	 * Width given to each child.
	 */
	public int itemSize;
	/**
	 * 0 lays children out in a row; any other value stacks them in a column.
	 */
	public final int orientation;
	
	public ButtonRow(Context context, int orientation) {
		
		super(context);
		this.orientation = orientation;
	}
	
	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		switch (orientation) {
		
			case 0: {
				
				// Horizontal: StatusRows side by side
				int width = itemSize * getChildCount();

				int height = AppGlobals.dpToPx(75);
				for (int i = 0 ; i != getChildCount() ; ++i) {

					// In a row every child must be a StatusRow, and in a column a SharingItemView,
					// or the cast throws.
					StatusRow child = (StatusRow)getChildAt(i);
					measureChild(child, itemSize, height);
					setChildPosition(child, itemSize * i, 0);
				}
				setMeasuredDimension(width, height);
			} break;

			default:

				// Vertical: SharingItemViews stacked, each as tall as it reports
				int width = itemSize;
				int currentY = 0;
				final int childCount = getChildCount();
				for (int i = 0 ; i != childCount ; ++i) {

					SharingItemView child = (SharingItemView)getChildAt(i);
					int childHeight = child.measureHeight(width);

					measureChild(child, width, childHeight);
					setChildPosition(child, 0, currentY);
					// The column height is the sum of the heights each child reports.
					currentY += childHeight;
				}
				setMeasuredDimension(width, currentY);
		}
	}
}
