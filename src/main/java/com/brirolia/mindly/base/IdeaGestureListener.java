package com.brirolia.mindly.base;

import android.graphics.Point;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.util.Logger;
import app.color.Idea;
import com.brirolia.mindly.highlights.SolarSystemView;
import com.brirolia.mindly.highlights.SolarSystemViewFragment;

/**
 * The mode selects the view type, which each handler casts to: 0 is TouchImageView, 1 is
 * IdeaAdderButton, 2 is IdeaView and 3 is ParentIdeaView. A mismatched mode fails at the cast.
 */
public final class IdeaGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final View view;
    public int mode;

    public IdeaGestureListener(View view, int type) {
        super();
        mode = type;
        this.view = view;
    }

    /**
     * Modes 1 and 2 always claim the touch, so the detector keeps delivering the taps that follow.
     */
    @Override
    public boolean onDown(MotionEvent event) {
        switch (mode) {
            case 1: {
                return true;
            }
            case 2: {
                return true;
            }
            // Claims the touch only when it starts inside the circle, so presses on the view's
            // empty corners return false.
            case 3: {
                return isInsideCircle(event);
            }
            default: {
                return super.onDown(event);
            }
        }
    }

    /**
     * Hit test in view coordinates against the circle centre. A point exactly on the radius counts
     * as outside.
     */
    public final boolean isInsideCircle(MotionEvent motionEvent) {
        ParentIdeaView view = (ParentIdeaView) this.view ;
        Point origin = view.origin;
        float dx = origin.x - motionEvent.getX();
        float dy = origin.y - motionEvent.getY();
        return (float) Math.sqrt(dy*dy + dx*dx) < view.radius;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        switch (mode) {
            case 1: {
                Logger.logDebug("IdeaAdderView", "Got single tap");
                IdeaAdderButton view = ((IdeaAdderButton) this.view);
                if (view.delegate != null) {
                    if (view.delegate.get() != null) {
                        view.markGestureDetected();
                        IdeaAdderDelegate adderDelegate = (IdeaAdderDelegate)view.delegate.get();
                        Idea parent = view.idea;
                        SolarSystemView solarSystemView = (SolarSystemView) adderDelegate;
                        Logger.logDebug("SolarSystemView", ">>ideaAdderTapped in Callback");
                        // While interaction is disabled the tap is still consumed and marked, but
                        // no idea is created.
                        if (!solarSystemView.interactionDisabled) {
                            String parentId;
                            // With no parent idea, the new idea is created with a null parent id.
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
                // The tap is handled only inside the circle, yet it is consumed either way.
                if (isInsideCircle(event)) {
                    ParentIdeaView view = (ParentIdeaView) this.view;
                    if (view.delegate != null) {
                        if (view.delegate.get() != null) {
                            view.markGestureDetected();
                            ParentIdeaDelegate parentDelegate = (ParentIdeaDelegate)view.delegate.get();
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
            case 2: {
                Logger.logDebug("IdeaView", ">>onSingleTapConfirmed: in (mGestureDetector)");
                IdeaView view = (IdeaView) this.view;
                // While another gesture is pending, a single tap is swallowed without notifying
                // the listener.
                if (view.pendingGesture == null) {
                    if (view.listenerRef != null) {
                        if (view.listenerRef.get() != null) {
                            view.markGestureDetected();
                            IdeaListener listener = (IdeaListener)view.listenerRef.get();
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
            case 2: {
                Logger.logDebug("IdeaView", ">>onDoubleTap: in (mGestureDetector)");
                IdeaView view = (IdeaView) this.view;

                // As with single taps, a pending gesture suppresses the add callback.
                if (view.pendingGesture == null) {
                    if (view.listenerRef != null) {
                        if (view.listenerRef.get() != null) {
                            view.markGestureDetected();
                            IdeaListener listener = (IdeaListener) view.listenerRef.get();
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

}
