/*
 * Runs a fling of the graph view. The constructor marks the view as flinging and starts a scroller
 * from the current center in screen pixels, bounded by the data extents scaled to the screen. Each
 * run() call advances the scroller, converts its position back to data units, recenters the view
 * at the same zoom and reposts itself for the next animation frame. Once the scroller has
 * finished, run() sets it to null, which the gesture listener checks before stopping an earlier
 * fling.
 */
package com.brirolia.mindly.mindmap;

import com.brirolia.mindly.base.FlingScroller;

public final class FlingAnimator implements Runnable {
    public final TouchableGraphView view;
    public FlingScroller scroller;

    public FlingAnimator(TouchableGraphView paramView, int deltaXPixels, int deltaYPixels) {
        view = paramView;
        TouchableGraphView.setState(paramView, TouchableGraphView$State.FLING);
        scroller = new FlingScroller(paramView.getContext(), 0);

        // The fling is bounded by the data extents in screen pixels
        paramView.getZoomScale();

        paramView.viewport.dataWidth();
        int startX = (int) paramView.toScreenScale(0);
        int endX = (int) paramView.toScreenScale(paramView.viewport.dataWidth());

        int actualMinX;
        int actualMaxX;

        // Orders the two ends so the scroller gets its minimum before its maximum whatever the
        // sign of the scaled width; e.g. 0 and -300 give min -300 and max 0.
        if (startX > endX) {
            actualMinX = endX;
            actualMaxX = startX;
        } else {
            actualMinX = startX;
            actualMaxX = endX;
        }

        paramView.viewport.dataHeight();
        int startY = (int) (paramView.toScreenScale(0));
        int endY = (int) (paramView.toScreenScale(paramView.viewport.dataHeight()));

        int actualMinY;
        int actualMaxY;
        if (startY > endY) {
            // min and max need swapping
            actualMinY = endY;
            actualMaxY = startY;
        } else {
            actualMinY = startY;
            actualMaxY = endY;
        }

        int curX = (int) (paramView.toScreenScale(paramView.getXDataCenter()));
        int curY = (int) (paramView.toScreenScale(paramView.getYDataCenter()));

        // The velocities are negated because the scroller tracks the view center, which has to
        // move against the finger for the content to follow it.
        scroller.scroller.fling(
                curX,
                curY,
                -deltaXPixels, // initial velocity
                -deltaYPixels,
                actualMinX,
                actualMaxX,
                actualMinY,
                actualMaxY);
    }

    @Override
    public final void run() {
        TouchableGraphView gv = view;

            if (scroller.scroller.isFinished()) {
                scroller = null;
                return;
            }

        boolean moreStuff;

            moreStuff = scroller.scroller.computeScrollOffset();

        if (moreStuff) {
            int mCurrX = scroller.scroller.getCurrX();
            // Dividing by zoomScale undoes the scaling done in the constructor, e.g. pixel 600 at
            // zoom 2 gives data x 300.
            float curX = ((float) mCurrX) / gv.viewport.zoomScale;
            int mCurrY = scroller.scroller.getCurrY();
            float curY = ((float) mCurrY) / gv.viewport.zoomScale;
            gv.setZoomAndCenter(gv.getZoomScale(), curX, curY);
            
            gv.postOnAnimation(this);
        }
    }
}
