/*
 * Composite view holding one delete-area icon; it sizes itself to the icon's measured size rather
 * than to the space it is offered.
 */
package com.brirolia.mindly.base;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.brirolia.mindly.highlights.IconAsset;

public final class DeleteAreaView extends CompositeView {
    public final ImageView icon;

    public DeleteAreaView(Context context) {
        super(context);
        icon = new ImageView(getContext());
        icon.setImageDrawable(IconAsset.DELETE_AREA.getDrawable());
        addView(icon);
    }

    @Override
    public final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Width comes from the spec unless the spec is UNSPECIFIED, in which case it falls back to
        // 1000 pixels.
        final int width;
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        } else {
            width = 1000;
        }

        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            MeasureSpec.getSize(heightMeasureSpec);
        }

        // Every child, the icon included, is measured here, so the icon has a measured size before
        // it is read below.
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            this.measureChild(view, -width, 0);
        }

        setMeasuredDimension(icon.getMeasuredWidth(), icon.getMeasuredHeight());
    }
}
