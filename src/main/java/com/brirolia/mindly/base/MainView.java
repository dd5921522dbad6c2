/*
 * Places each visible child at a fixed pixel offset taken from its layout params, with no flow or
 * stacking between children. Measuring first measures every child, then sizes the container to
 * reach the furthest right and bottom edges of its visible children. Layout then puts each child
 * at its offset with its measured size. Both passes cast child params to OffsetLayoutParams, which
 * the params hooks at the end keep true.
 */
package com.brirolia.mindly.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import app.util.Logger;

public class MainView extends ViewGroup implements Runnable {

	public MainView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}		
	
	private void initView() {
		Logger.logInfo("MainView","init BEGIN");
	}
	
	@Override
	protected void onDraw(final Canvas canvas) {
		canvas.drawColor(Color.BLACK);
	}	
	
	@Override
	public void run() {
	}
	
	/**
	 * Holds the child's left and top position in pixels, relative to this container.
	 */
	public static class OffsetLayoutParams extends ViewGroup.LayoutParams {
		public int offsetX, offsetY;
		
		public OffsetLayoutParams(final int width, final int height, final int x, final int y) {
			super(width, height);
			offsetX = x;
			offsetY = y;
		}
		
		/**
		 * Copies only the width and height, so both offsets keep their default of zero.
		 */
		public OffsetLayoutParams(final ViewGroup.LayoutParams source) {
			super(source);
		}
	}
	
	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		
		int maxWidth = 0;
		int maxHeight = 0;
		
		final int childCount = getChildCount();
		for(int i=0; i< childCount; i++) {
			final View child = getChildAt(i);
			if(child.getVisibility() != GONE) {
				// addView converts any other params type through checkLayoutParams and
				// generateLayoutParams, which keeps this cast valid for added children.
				final OffsetLayoutParams lp = (OffsetLayoutParams)child.getLayoutParams();
				final int right = lp.offsetX + child.getMeasuredWidth();
				final int bottom = lp.offsetY + child.getMeasuredHeight();
				maxWidth = Math.max(maxWidth, right);
				maxHeight = Math.max(maxHeight, bottom);
			}
		}

		// Example: children ending at x=120 and x=80 give a maxWidth of 120. resolveSize then caps
		// it under an AT_MOST spec or replaces it under an EXACTLY spec.
		maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());
		maxWidth = Math.max(maxWidth, getSuggestedMinimumWidth());
		maxWidth = resolveSize(maxWidth, widthMeasureSpec);
		maxHeight = resolveSize(maxHeight, heightMeasureSpec);
		setMeasuredDimension(maxWidth, maxHeight);
	}
	
	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new OffsetLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0);
	}

	@Override
	protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
		final int childCount = getChildCount();
		for(int i=0; i< childCount; i++) {
			final View child = getChildAt(i);
			if(child.getVisibility() != GONE) {
				final OffsetLayoutParams lp = (OffsetLayoutParams)child.getLayoutParams();
				// The offsets are already relative to this view's origin, so left and top are not
				// added.
				child.layout(lp.offsetX, lp.offsetY, lp.offsetX + child.getMeasuredWidth(), lp.offsetY + child.getMeasuredHeight());
			}
		}
	}

	@Override
	protected boolean checkLayoutParams(final ViewGroup.LayoutParams p) {
		return (p instanceof OffsetLayoutParams);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(final ViewGroup.LayoutParams p) {
		return new OffsetLayoutParams(p);
	}	
}
