// Piece of app/icons/ViewGestureListener.java: modes 2 (the dead "ExampleView" leftover) and 3 (the cross-platform
// gesture detector's definition callbacks); they return to the class when GestureCallback, GestureDetectorDef,
// ViewPoints and the merged helper android.support.v4.media.StringHelpers compile. GestureDetectorNative handles its own
// gestures now, so nothing constructs these modes.
import callback.GestureCallback;
import app.view.PanEvent;
import app.view.ScrollEvent;
import gesture.ViewPoints;
import com.brirolia.mindly.base.DockableCompositeView;
import com.brirolia.mindly.library.generated.GPoint;
import com.brirolia.mindly.library.generated.GestureDetectorDef;
import com.brirolia.mindly.library.generated.GestureDetectorGV;
import com.brirolia.mindly.library.generated.GestureState;

// onDoubleTap: the callback variable and the cases of modes 2 and 3
        GestureCallback gestureCallback = null;
            case 2: {
                int defaultMode = DockableCompositeView.DEFAULT_MODE;
                Logger.logInfo("ExampleView", ">>onDoubleTap: in (mGestureDetector)");
                android.support.v4.media.StringHelpers.y(compositeView);
                throw null;
            }
            case 3: {
                GestureDetectorNative gestureDetectorNative = (GestureDetectorNative) compositeView;
                boolean handled = false;
                // No double tap is reported while a long press is ongoing, and the event is then
                // left unhandled.
                if (!gestureDetectorNative.longPressOnGoing) {
                    GestureDetectorGV wrapper = gestureDetectorNative.wrapper;
                    GestureDetectorDef gestureDetectorDef = wrapper != null ? wrapper.definition : null;
                    if (gestureDetectorDef != null) {
                        gestureCallback = gestureDetectorDef.doubleTapAction;
                    }
                    // The event counts as handled only when the definition has a double-tap
                    // callback.
                    if (gestureDetectorDef != null && gestureCallback != null) {
                        GPoint location = gestureDetectorNative.getLocation(ev);
                        Logger.logInfo(GestureDetectorNative.TAG, "--onDoubleTap: at SCREEN x=" + ev.getX() + ", y=" + ev.getY());
                        Logger.logInfo(GestureDetectorNative.TAG, "--onDoubleTap: at VIEW loc=" + location);
                        gestureCallback.invoke(location);
                        handled = true;
                    }
                }
                return handled;
            }

// onFling: the case of mode 3
            case 3: {
                GestureDetectorNative gestureDetectorNative = (GestureDetectorNative) this.view;
                boolean handled = false;
                if (!gestureDetectorNative.longPressOnGoing) {
                    GestureDetectorGV wrapper = gestureDetectorNative.wrapper;
                    GestureCallback gestureCallback = null;
                    GestureDetectorDef gestureDetectorDef = wrapper != null ? wrapper.definition : null;
                    if (gestureDetectorDef != null) {
                        gestureCallback = gestureDetectorDef.panAction;
                    }
                    if (gestureDetectorDef != null && gestureCallback != null) {
                        // Velocity is divided by the layout scale, e.g. velocityX 1200 with
                        // layoutScale 2.0 gives 600.
                        double d = AppGlobals.layoutScale;
                        GPoint velocity = new GPoint(velocityX / d, velocityY / d);
                        // A fling is reported as a pan that begins and ends at once.
                        gestureCallback.invoke(new PanEvent(GestureState.began, ViewPoints.ORIGIN, ViewPoints.ORIGIN));
                        gestureCallback.invoke(new PanEvent(GestureState.ended, ViewPoints.ORIGIN, velocity));
                        handled = true;
                    }
                }
                return handled;
            }

// onScroll: the callback variable and the cases of modes 2 and 3
        GestureCallback gestureCallback = null;
            case 2: {
                android.support.v4.media.StringHelpers.y(compositeView);
                throw null;
            }
            case 3: {
                GestureDetectorNative gestureDetectorNative = (GestureDetectorNative) compositeView;
                boolean handled = false;
                if (!gestureDetectorNative.longPressOnGoing) {
                    GestureDetectorGV wrapper = gestureDetectorNative.wrapper;
                    GestureDetectorDef gestureDetectorDef = wrapper != null ? wrapper.definition : null;
                    if (gestureDetectorDef != null) {
                        gestureCallback = gestureDetectorDef.scrollAction;
                    }
                    if (gestureDetectorDef != null && gestureCallback != null) {
                        GPoint gPoint = gestureDetectorNative.getLocation(e2);
                        // Same scaling as a fling: distanceX 30 at layoutScale 2.0 gives 15.
                        // GestureDetector gives distance as previous minus current position, so it
                        // is positive when the finger moves left or up.
                        double d = AppGlobals.layoutScale;
                        ScrollEvent scrollEvent = new ScrollEvent(new GPoint(distanceX / d, distanceY / d));
                        Logger.logInfo(GestureDetectorNative.TAG, "--onScroll: at SCREEN x=" + e2.getX() + ", y=" + e2.getY());
                        Logger.logInfo(GestureDetectorNative.TAG, "--onScroll: at VIEW loc=" + gPoint + " scrollEvent=" + scrollEvent);
                        gestureCallback.invoke(scrollEvent);
                        handled = true;
                    }
                }
                return handled;
            }

// onSingleTapConfirmed: the case of mode 3
            case 3: {
                GestureDetectorNative gestureDetectorNative = (GestureDetectorNative) compositeView;
                boolean handled = false;
                if (!gestureDetectorNative.longPressOnGoing) {
                    GestureDetectorGV wrapper = gestureDetectorNative.wrapper;
                    GestureCallback gestureCallback = null;
                    GestureDetectorDef gestureDetectorDef = wrapper != null ? wrapper.definition : null;
                    if (gestureDetectorDef != null) {
                        gestureCallback = gestureDetectorDef.tapAction;
                    }
                    // As with the other gestures, a tap is consumed only when the definition has a
                    // tap callback.
                    if (gestureDetectorDef != null && gestureCallback != null) {
                        GPoint gPoint = gestureDetectorNative.getLocation(event);
                        Logger.logInfo(GestureDetectorNative.TAG, "--onSingleTapConfirmed: single tap at SCREEN x=" + event.getX() + ", y=" + event.getY());
                        Logger.logInfo(GestureDetectorNative.TAG, "--onSingleTapConfirmed: single tap at VIEW loc=" + gPoint);
                        gestureCallback.invoke(gPoint);
                        handled = true;
                    }
                }
                return handled;
            }
