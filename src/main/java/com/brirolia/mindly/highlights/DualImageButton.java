/*
 * Button that shows one of two images stacked in the same spot: the normal image while the state
 * is UP, and the active image in any other state. setImages replaces both image views, pads them
 * so the normal image is centred in a square of side size, and starts with the active view hidden.
 * onMeasure then sizes the button from that padding and the normal image's intrinsic size.
 */
package com.brirolia.mindly.highlights;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public final class DualImageButton extends CustomButton {
    public ImageView normalView;
    /**
     * Side of the centring square in pixels: 46 dp run through AppGlobals.dpToPx.
     */
    public final int size = AppGlobals.dpToPx(46.0f);
    public Drawable normalImage;
    public ImageView activeView;

    public DualImageButton(BitmapDrawable normalImage, BitmapDrawable activeImage) {
        super(null);
        this.setImages(normalImage, activeImage);
    }

    @Override
    public final void onStateChanged(CustomButton.State state) {
        // Each state change leaves exactly one of the two views visible.
        this.setHidden(this.normalView, state != CustomButton.State.UP);
        this.setHidden(this.activeView, state == CustomButton.State.UP);
    }

    public final void setImages(BitmapDrawable normalImage, BitmapDrawable activeImage) {
        // Earlier views are removed first, so repeated calls don't stack extra children.
        if (this.normalView != null) {
            this.removeView(this.normalView);
        }
        if (this.activeView != null) {
            this.removeView(this.activeView);
        }
        this.normalImage = normalImage;
        // Padding centres the image in the square. For example, a size of 138 px and an image 100
        // px wide give (138 - 100) / 2 = 19 px on each side. An image larger than the square gets
        // 0 padding rather than a negative value.
        int horizontalPadding = Math.max(0, (this.size - this.normalImage.getIntrinsicWidth()) / 2);
        int verticalPadding = Math.max(0, (this.size - this.normalImage.getIntrinsicHeight()) / 2);
        this.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        this.normalView = new ImageView(this.getContext());
        this.normalView.setImageDrawable(normalImage);
        this.addView(this.normalView);
        this.activeView = new ImageView(this.getContext());
        this.activeView.setImageDrawable(activeImage);
        this.addView(this.activeView);
        // The button starts in its normal look until onStateChanged reports a state other than UP.
        this.setHidden(this.activeView, true);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int horizontalPadding = this.getPaddingLeft() + this.getPaddingRight();
        int verticalPadding = this.getPaddingTop() + this.getPaddingBottom();
        // An EXACTLY size is taken as given. Any other mode uses
        // padding plus the intrinsic size of normalImage, even beyond an AT_MOST bound.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec) : horizontalPadding + this.normalImage.getIntrinsicWidth();
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec) : verticalPadding + this.normalImage.getIntrinsicHeight();
        // Both children get the same content box and the same top-left padding corner, so they
        // overlap exactly.
        this.measureChild(this.normalView, width - horizontalPadding, height - verticalPadding);
        this.setChildPosition(this.normalView, this.getPaddingLeft(), this.getPaddingTop());
        this.measureChild(this.activeView, width - horizontalPadding, height - verticalPadding);
        this.setChildPosition(this.activeView, this.getPaddingLeft(), this.getPaddingTop());
        this.setMeasuredDimension(width, height);
    }
}
