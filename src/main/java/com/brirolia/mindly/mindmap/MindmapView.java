/*
 * Holds the tree, viewport and fit scale for an abstract graph view. The viewport is created on
 * the first measure with a usable width, so every method that reads viewport fields needs
 * onMeasure to have run first. Drawing runs a visitor over the tree and then lets the viewport
 * draw. Changes to zoom or center invalidate the view only when the viewport reports that
 * something changed.
 */
package com.brirolia.mindly.mindmap;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.brirolia.mindly.base.CompositeView;

import app.util.AppController;

import java.lang.ref.WeakReference;

/**
 * The graph view that draws a tree of ideas through a MindmapViewport.
 */
public abstract class MindmapView extends CompositeView {

    public MindmapTree tree;

    // set once the view has been measured and the viewport created
    public boolean sized;

    public MindmapViewport viewport;

    public float minScale;

    public WeakReference delegate;

    public float getXDataCenter() {
        return viewport.dataCenterX;
    }

    public float getYDataCenter() {
        return viewport.dataCenterY;
    }

    public float getZoomScale() {
        return viewport.zoomScale;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = 1000;
        int measuredHeight = 1000;

        // Under UNSPECIFIED the 1000 pixel default is kept.
        if (View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
            measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        }

        if (View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
            measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(measuredWidth, measuredHeight);

        // Runs once, and only after a width above 1 pixel, so later measures with another size
        // keep the first viewport and its fitted scale.
        if (!sized && measuredWidth > 1) {
            sized = true;
            // initially scale the graph to fit the view
            viewport = new MindmapViewport(tree, measuredWidth, measuredHeight);
            // The smaller ratio lets the whole graph fit: a 1000x800 view over 2000x1000 data
            // gives min(0.5, 0.8) = 0.5.
            minScale = Math.min(measuredWidth / (float) getDataWidth(), measuredHeight / (float) getDataHeight());
            viewport.fitted = true;
            viewport.updateZoom(minScale, viewport.dataCenterX, viewport.dataCenterY);
        }
    }
    
    public final float toScreenScale(float s) {
        return viewport.zoomScale * s;
    }

    public final void setZoomAndCenter(float scale, float xDataCenter, float yDataCenter) {
        // Redraws only on a real change, so repeated identical updates from animations cause no
        // extra invalidation.
        if (viewport.updateZoom(scale, xDataCenter, yDataCenter)) {
            invalidate();
        }
    }

    public int getDataHeight() {
        return viewport.dataHeight();
    }

    public int getDataWidth() {
        return viewport.dataWidth();
    }

    public float getPreferredMinScale() {
        return minScale;
    }

    @Override
    public final void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        tree.visit(new AppController(this, 19));

        viewport.draw(canvas);
    }

    public void setDelegate(MindmapDelegate d) {
        delegate = new WeakReference<>(d);
    }

    public MindmapView(Context context) {
        super(context);
    }
    
}
