package com.brirolia.mindly.mindmap;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.brirolia.mindly.highlights.AppGlobals;

import app.color.Idea;

/**
 * The mind map view the user drives. A drag pans the map, a pinch zooms it around the fingers (not
 * below the scale that fits the whole map), and the taps, double taps and flings go to a
 * MindmapGestureListener. Pan and pinch work only while the state is NONE; a new touch stops a
 * running fling.
 */
public final class TouchableGraphView extends MindmapView {

    /**
     * Read by every frame of a fling; the frame does not depend on it.
     */
    public static int animationSteps;

    public TouchableGraphView$State state = TouchableGraphView$State.NONE;

    /**
     * The last fling started, kept so that the next fling or touch can stop it.
     */
    public FlingAnimator flingAnimator;

    public final GestureDetector gestureDetector;
    public final ScaleGestureDetector scaleDetector;

    // where the finger that pans was at the last event
    public float lastX;
    public float lastY;

    /**
     * A view of the idea and all ideas below it, laid out by MapLayout. It fits them into its
     * size when first measured.
     */
    public static TouchableGraphView createForIdea(Idea idea) {
        MindmapTree tree = new MindmapTree(idea);
        MapLayout.layout(tree);
        TouchableGraphView view = new TouchableGraphView(AppGlobals.appContext);
        view.tree = tree;
        return view;
    }

    public static void setState(TouchableGraphView view, TouchableGraphView$State state) {
        view.state = state;
    }

    public TouchableGraphView(Context context) {
        super(context);
        setWillNotDraw(false);
        gestureDetector = new GestureDetector(context, new MindmapGestureListener(this));
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (state == TouchableGraphView$State.NONE) {
                    double scale = Math.max(getPreferredMinScale(), getZoomScale() * detector.getScaleFactor());
                    applyZoom(scale, detector.getFocusX(), detector.getFocusY());
                }
                return true;
            }
        });
    }

    /**
     * Sets the zoom to scale while the point of the map under the view point (x, y) stays where it
     * is. Example: zoom 0.5 to 1 at the view's centre keeps the data centre.
     */
    public final void applyZoom(double scale, float x, float y) {
        MindmapViewport v = viewport;
        float zoom = (float) scale;
        float offsetX = x - v.viewWidth / 2;
        float offsetY = y - v.viewHeight / 2;
        float dataX = v.dataCenterX + offsetX / v.zoomScale;
        float dataY = v.dataCenterY + offsetY / v.zoomScale;
        setZoomAndCenter(zoom, dataX - offsetX / zoom, dataY - offsetY / zoom);
    }

    @Override
    public boolean handleTouchEvent(MotionEvent event) {
        if (viewport == null) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (flingAnimator != null && flingAnimator.scroller != null) {
                    flingAnimator.scroller.scroller.forceFinished(true);
                }
                if (state == TouchableGraphView$State.FLING) {
                    setState(this, TouchableGraphView$State.NONE);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The map follows the finger: moving it right by d pixels moves the data centre
                // left by d / zoom.
                if (state == TouchableGraphView$State.NONE && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    float zoom = getZoomScale();
                    setZoomAndCenter(zoom, getXDataCenter() - (event.getX() - lastX) / zoom, getYDataCenter() - (event.getY() - lastY) / zoom);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays goes on panning from where it is.
                int staying = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(staying);
                lastY = event.getY(staying);
                break;
            default:
                break;
        }
        return true;
    }
}
