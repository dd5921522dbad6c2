/*
 * Drives one eased 500 ms animation of a TouchableGraphView, reposting itself each frame until
 * progress reaches 1 and then setting the view state back to NONE. The four-argument constructor
 * sets mode 0, a zoom from the current scale to 1 around a fixed point. The three-argument
 * constructor sets mode 1, a move of the data center to a target while the zoom stays unchanged.
 * In mode 0 the fields change roles: targetX holds the starting scale, targetY the final scale 1,
 * and startX and startY the zoom point.
 */
package com.brirolia.mindly.mindmap;

import android.view.animation.AccelerateDecelerateInterpolator;

import util.MindmapUtils;

public final class ViewAnimator implements Runnable
{
   public final TouchableGraphView view;

   public final AccelerateDecelerateInterpolator interpolator;
   public final long startTime;
   public final float startX;
   public final float startY;
   public final float targetX;
   public final float targetY;
   public final int mode;

   // Zoom animation towards scale 1 around the point (x, y)
   public ViewAnimator(TouchableGraphView paramView, float x, float y, int unused)
   {
      this.mode = 0;
      this.view = paramView;
      this.interpolator = new AccelerateDecelerateInterpolator();
      TouchableGraphView.setState(paramView, TouchableGraphView$State.ANIMATE_ZOOM);
      this.startTime = System.currentTimeMillis();

      targetX = paramView.getZoomScale();
      targetY = 1F;

      this.startX = x;
      this.startY = y;
   }



   public final float getProgress() {
       switch (mode) {
           case 0:
               // Progress is the elapsed time over 500 ms, clamped at 1 and then eased; e.g. 250
               // ms gives 0.5, which the accelerate-decelerate curve also maps to 0.5.
               float progress = Math.min(1.0F, (System.currentTimeMillis() - startTime) / 500.0F);
               return interpolator.getInterpolation(progress);

           default:
               progress = Math.min(1.0F, (System.currentTimeMillis() - startTime) / 500.0F);
               return interpolator.getInterpolation(progress);
       }
   }

   @Override
   public final void run() {
        TouchableGraphView$State nullState = TouchableGraphView$State.NONE;
        switch (mode) {
            case 0:
               float progress = getProgress();
               double interScale = MindmapUtils.lerp(targetX, targetY, progress);

               view.applyZoom(interScale, startX, startY);
               
               // Reposting only while progress is below 1 ends the loop on the frame that reaches
               // the target exactly.
               if (progress < 1.0f) {
                  ( view).postOnAnimation(this);
               } else {
                  TouchableGraphView.setState(view, nullState);
               }
               return;

            default:
               progress = getProgress();
               
               interScale = MindmapUtils.lerp(startX, targetX, progress);
               double interY = MindmapUtils.lerp(startY, targetY, progress);
               view.setZoomAndCenter(view.getZoomScale(), (float)interScale, (float)interY);

               if (progress < 1.0f) {
                  ( view).postOnAnimation(this);
               } else {
                  TouchableGraphView.setState(view, nullState);
               }
        }
    }

    // Move animation of the data center towards (targetX, targetY)
    public ViewAnimator(TouchableGraphView gv, float targetX, float targetY) {
        mode = 1;
        view = gv;
        interpolator = new AccelerateDecelerateInterpolator();
        TouchableGraphView.setState(gv, TouchableGraphView$State.ANIMATE_MOVE);
        startTime = System.currentTimeMillis();

        startX = gv.getXDataCenter();
        startY = gv.getYDataCenter();
        this.targetX = targetX;
        this.targetY = targetY;
    }
}
