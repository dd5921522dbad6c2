/*
 * Routes gesture callbacks to behaviour for one of four view kinds, chosen by the mode value: 0
 * for a TouchImageView, 1 for an IdeaAdderButton, 2 for an IdeaView and 3 for a ParentIdeaView.
 * Each callback casts view to the class for its mode, so the mode and the view must match or the
 * cast fails. Mode 0 handles flings, double-tap zoom and click forwarding. Mode 1 asks the
 * fragment to create an idea, mode 2 reports taps to the view's IdeaListener, and mode 3 drills up
 * when tapped inside its circle. Callbacks with no case for the current mode fall back to
 * SimpleOnGestureListener.
 */
package com.brirolia.mindly.base;

import android.graphics.Point;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.util.Logger;
import app.color.Idea;
import com.brirolia.mindly.highlights.SolarSystemView;
import com.brirolia.mindly.highlights.SolarSystemViewFragment;

public final class IdeaGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final View view;
    /**
     * Selects which view kind this listener drives; the TouchImageView constructor sets it to 0.
     */
    public int mode;

    public IdeaGestureListener(View view, int type) {
        super();
        mode = type;
        this.view = view;
    }

    public IdeaGestureListener(TouchImageView view) {
        this((View)view, 0);
    }

    @Override
    public boolean onDown(MotionEvent event) {
        // Modes 1 and 2 claim every down event, while mode 3 claims only those that land inside
        // its circle, so a touch outside the circle is reported as unhandled.
        switch (mode) {
            case 1: {
                return true;
            }
            case 2: {
                return true;
            }
            case 3: {
                return isInsideCircle(event);
            }
            default: {
                return super.onDown(event);
            }
        }
    }

    /**
     * Compares the touch's straight-line distance from the circle centre with the radius. With the
     * origin at (100, 100) and a touch at (130, 140) the distance is 50, so the touch counts as
     * inside only if radius exceeds 50.
     */
    public final boolean isInsideCircle(MotionEvent motionEvent) {
        ParentIdeaView view = (ParentIdeaView) this.view ;
        Point origin = view.origin;
        float dx = origin.x - motionEvent.getX();
        float dy = origin.y - motionEvent.getY();
        return (float) Math.sqrt(dy*dy + dx*dx) < view.radius;
    }

    @Override
    public void onLongPress(MotionEvent event) {
        switch (mode) {
            case 0: {
                ((TouchImageView)this.view).performLongClick();
                break;
            }
            default: {
                super.onLongPress(event);
                break;
            }
        }
    }

    @Override
    public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
        switch (mode) {
            case 0: {
                TouchImageView touchImageView = (TouchImageView) this.view;

                // If a previous fling is still active, it should be cancelled so that two flings
                // are not run simultaneously.
                if (touchImageView.fling != null) {
                    // A non-null scroller means the previous FlingRunnable has not finished.
                    // Resetting the state to NONE and force-finishing the scroller makes that
                    // runnable's next run see it finished and stop reposting.
                    if (touchImageView.fling.scroller != null) {
                        TouchImageView.setState(touchImageView.fling.imageView, TouchImageView.State.NONE);
                        FlingScroller scroller = touchImageView.fling.scroller;
                        switch (scroller.type) {
                            case 0:
                                scroller.scroller.forceFinished(true);
                                break;
                            default:
                                scroller.scroller.forceFinished(true);
                                break;
                        }
                    }
                }

                // The velocities are truncated to int, and the new runnable starts on the next
                // animation frame.
                touchImageView.fling = new FlingRunnable(touchImageView, (int) velocityX, (int)velocityY);
                touchImageView.postOnAnimation(touchImageView.fling);
                break;
            }
        }
        // The superclass result is returned even after a fling starts, so the fling is not
        // reported as consumed.
        return super.onFling(event1, event2, velocityX, velocityY);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        switch (mode) {
            case 1: {
                Logger.logDebug("IdeaAdderView", "Got single tap");
                IdeaAdderButton view = ((IdeaAdderButton) this.view);
                // The delegate is held weakly, so a cleared reference skips the action while the
                // tap is still consumed.
                if (view.delegate != null) {
                    if (view.delegate.get() != null) {
                        view.markGestureDetected();
                        IdeaAdderDelegate adderDelegate = (IdeaAdderDelegate)view.delegate.get();
                        Idea parent = view.idea;
                        SolarSystemView solarSystemView = (SolarSystemView) adderDelegate;
                        Logger.logDebug("SolarSystemView", ">>ideaAdderTapped in Callback");
                        if (!solarSystemView.interactionDisabled) {
                            String parentId;
                            // An adder without an idea asks for a new idea with a null parent id.
                            if (parent != null) {
                                parentId = parent.identifier;
                            } else {
                                parentId = null;
                            }

                            ((SolarSystemViewFragment) solarSystemView.getFragment())
                                    .createTextualIdea(parentId);
                        }
                    }
                }

                return true;
            }
            case 3: {
                Logger.logDebug("ParentIdeaView", "Got single tap");
                // Taps outside the circle do nothing but still return true.
                if (isInsideCircle(event)) {
                    ParentIdeaView view = (ParentIdeaView) this.view;
                    if (view.delegate != null) {
                        if (view.delegate.get() != null) {
                            view.markGestureDetected();
                            ParentIdeaDelegate parentDelegate = view.delegate.get();
                            SolarSystemView solarSystemView = (SolarSystemView) parentDelegate;
                            Logger.logDebug("SolarSystemView", ">>handleTapOnParentIdeaView");
                            if (!solarSystemView.interactionDisabled) {
                                ((SolarSystemViewFragment)solarSystemView.getFragment())
                                        .drillUp();
                            }
                        }
                    }
                }
                return true;
            }
            default: {
                return super.onSingleTapUp(event);
            }
        }
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        switch (mode) {
            case 0: {
                TouchImageView imageView = (TouchImageView) this.view;
                // A user-supplied double-tap listener takes over single-tap confirmation entirely;
                // without one, the tap becomes a normal click.
                if (imageView.userDoubleTapListener != null) {
                    return imageView.userDoubleTapListener.onSingleTapConfirmed(event);
                } else {
                    return imageView.performClick();
                }
            }
            case 2: {
                Logger.logDebug("IdeaView", ">>onSingleTapConfirmed: in (mGestureDetector)");
                IdeaView view = (IdeaView) this.view;
                // Taps are ignored while pendingGesture is set; otherwise a confirmed single tap
                // is reported as onIdeaRemoved.
                if (view.pendingGesture == null) {
                    if (view.listenerRef != null) {
                        if (view.listenerRef.get() != null) {
                            view.markGestureDetected();
                            IdeaListener listener = view.listenerRef.get();
                            listener.onIdeaRemoved(view);
                        }
                    }
                }
                return true;
            }
            default: {
                return super.onSingleTapConfirmed(event);
            }
        }
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        switch (mode) {
            case 0: {
                boolean consumed = false;

                TouchImageView imageView = (TouchImageView) this.view;

                // The user listener hears the double tap first, but its result is returned only
                // when the view is busy.
                if (imageView.userDoubleTapListener != null) {
                    consumed = imageView.userDoubleTapListener.onDoubleTap(event);
                } else {
                    consumed = false;
                }

                // A double tap during a fling, a zoom animation or any other non-NONE state does
                // not start a zoom.
                if (imageView.state != TouchImageView.State.NONE) {
                    return consumed;
                }

                TouchImageView target;
                {
                    float startZoom = imageView.currentZoom;
                    float targetZoom;
                    // Zoom toggles, and only an exact match with minZoom goes to maxZoom. With
                    // minZoom 1 and maxZoom 3, zoom 1 animates to 3, while 2 or 3 animates back to
                    // 1, focused on the tap point.
                    if (startZoom == imageView.minZoom) {
                        targetZoom = imageView.maxZoom;
                    } else {
                        targetZoom = imageView.minZoom;
                    }

                    target = imageView;

                    target
                            .postOnAnimation(new ZoomAnimator(
                                    imageView,
                                    targetZoom, event.getX(), event.getY(), false));

                    return true;
                }
            }
            case 2: {
                Logger.logDebug("IdeaView", ">>onDoubleTap: in (mGestureDetector)");
                IdeaView view = (IdeaView) this.view;

                // Uses the same guard as single taps; a double tap on an idea view is reported as
                // onIdeaAdded.
                if (view.pendingGesture == null) {
                    if (view.listenerRef != null) {
                        if (view.listenerRef.get() != null) {
                            view.markGestureDetected();
                            IdeaListener listener = view.listenerRef.get();
                            listener.onIdeaAdded(view);
                        }
                    }
                }
                return true;
            }
            default: {
                return super.onDoubleTap(event);
            }
        }
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent event) {
        switch (mode) {
            case 0: {
                TouchImageView imageView = (TouchImageView) this.view;

                // Without a user listener, the intermediate double-tap events are left unhandled.
                if (imageView.userDoubleTapListener != null) {
                    return imageView.userDoubleTapListener.onDoubleTapEvent(event);
                }
                return
                        false;
            }
            default: {
                return super.onDoubleTapEvent(event);
            }
        }
    }

}
