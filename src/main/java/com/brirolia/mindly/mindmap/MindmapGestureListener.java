/*
 * Turns gestures into view actions. A double tap while idle starts a zoom animation around the tap
 * point, and a fling replaces any running fling. A long press becomes a long click, and a
 * confirmed single tap hit-tests the tree. A tapped node whose idea links to another idea has the
 * linked node animated to the center, while any other tapped node is passed to the view's
 * delegate.
 */
package com.brirolia.mindly.mindmap;

import android.view.GestureDetector;
import android.view.MotionEvent;

import app.color.Idea;
import app.util.AppController;
import app.util.Logger;

import java.lang.ref.Reference;

/**
 * This class observes touches forwarded from its enclosing view,
 * then responds to these gestures with the right actions on the view.
 *
 */


public final class MindmapGestureListener
        extends GestureDetector.SimpleOnGestureListener
{
    public final TouchableGraphView view;
    
    public MindmapGestureListener(TouchableGraphView gv) {
        super();
        view = gv;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent e) {
        boolean b = false;
        // Only an idle view starts the zoom, so a double tap during a fling or another animation
        // is not consumed.
        if (view.state == TouchableGraphView$State.NONE) {
            view.postOnAnimation(new ViewAnimator(view, e.getX(), e.getY(), 0)); 
            b = true;
        }
        return b;
    }

    @Override
    public final boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }
    
    @Override
    public final boolean onFling(final MotionEvent start, final MotionEvent end, float deltaXPixels, float deltaYPixels) {
        // stop a running fling before starting the new one
        if (view.flingAnimator != null && view.flingAnimator.scroller != null) {
            TouchableGraphView.setState(view.flingAnimator.view, TouchableGraphView$State.NONE);
            view.flingAnimator.scroller.scroller.forceFinished(true);
        }

        // Storing the new animator on the view lets the next fling find and stop it.
        FlingAnimator fa = new FlingAnimator(view, (int)deltaXPixels, (int)deltaYPixels);
        ( view).postOnAnimation(view.flingAnimator = fa);

        return super.onFling(start, end, deltaXPixels, deltaYPixels);
    }


    @Override
    public final void onLongPress(MotionEvent e) {
        view.performLongClick();
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {

        int touchX = (int) e.getX();
        int touchY = (int) e.getY();
        MindmapViewport viewport = view.viewport;

        // find the node under the tap
        AppController hit = new AppController(13);
        // The hit-test visitor leaves the node under the touch point in hit.state, which stays
        // null when no node is hit.
        androidx.activity.result.HitTestVisitor hitTest = new androidx.activity.result.HitTestVisitor();
        hitTest.viewport = viewport;
        hitTest.x = touchX;
        hitTest.y = touchY;
        hitTest.hit = hit;
        viewport.tree.visit(hitTest);

        MindmapNode n = (MindmapNode) hit.state;
        if (n != null) {
            // We hit a circle
            Idea node = n.idea;
            Logger.logInfo("TouchableGraphView", "--onSingleTapConfirmed(in GestureListener): found node with idea " + node);
            if (node.hasLinkedIdea()) {
                Idea linked = node.getLinkedIdea();
                String identifier = linked.identifier;
                MindmapTree tree = view.tree;
                // Finds the linked idea's node by identifier; the visitor overwrites the holder on
                // each match, so the last match in traversal order wins.
                AppController found = new AppController(13);
                MindmapTree finder = new MindmapTree();
                finder.layout = tree;
                finder.target = identifier;
                finder.results = found;
                tree.visit(finder);
                MindmapNode toNode = (MindmapNode) found.state;
                float x0 = view.viewport.screenX(toNode);
                // Converts the node's screen position into the data center that puts it mid-view:
                // e.g. dataCenterX 400, node at screen x 700 in a 1000-wide view at zoom 2 gives
                // 400 + (700 - 500) / 2 = 500.
                float xcTarget = view.viewport.dataCenterX + (x0 - view.viewport.viewWidth / 2) / view.viewport.zoomScale;
                float y0 = view.viewport.screenY(toNode);
                float ycTarget = view.viewport.dataCenterY + (y0 - view.viewport.viewHeight / 2) / view.viewport.zoomScale;

                // move the linked idea's node to the center
                view.postOnAnimation(new ViewAnimator(view, xcTarget, ycTarget));
            } else {
                Reference ref = view.delegate;
                // The delegate is held weakly, so once its owner has been collected the tap
                // produces no callback.
                MindmapDelegate delegate = ref != null ? (MindmapDelegate) ref.get() : null;
                if (delegate != null) delegate.onNodeTapped(n);
            }
        } else {
            Logger.logInfo("TouchableGraphView", "--onSingleTapConfirmed(in GestureListener): NO node at X=" + (int) (e.getX()) + " Y=" + (int) (e.getY()));
        }
        // performClick runs after every confirmed tap, hit or miss, and its result is returned.
        return view.performClick();
    }
}
