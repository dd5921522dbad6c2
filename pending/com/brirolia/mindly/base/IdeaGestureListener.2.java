// Piece of com/brirolia/mindly/base/IdeaGestureListener.java: mode 0, the gestures of the picture viewer's
// TouchImageView (its constructor, long press, fling, the single and double tap cases and the double tap events); they
// return to the class when TouchImageView compiles.

    public IdeaGestureListener(TouchImageView view) {
        this((View)view, 0);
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

                // Only mode 0 flings. The old runnable is replaced after its scroller has been
                // force-finished above.
                touchImageView.fling = new FlingRunnable(touchImageView, (int) velocityX, (int)velocityY);
                touchImageView.postOnAnimation(touchImageView.fling);
                break;
            }
        }
        // Returns the default result even after starting a fling.
        return super.onFling(event1, event2, velocityX, velocityY);
    }

        // onSingleTapConfirmed:
            case 0: {
                TouchImageView imageView = (TouchImageView) this.view;
                // A user double-tap listener takes the single tap in place of performClick.
                if (imageView.userDoubleTapListener != null) {
                    return imageView.userDoubleTapListener.onSingleTapConfirmed(event);
                } else {
                    return imageView.performClick();
                }
            }
        // onDoubleTap:
            case 0: {
                boolean consumed = false;

                TouchImageView imageView = (TouchImageView) this.view;

                // The user listener is told first, but its result only matters when zooming is
                // skipped below.
                if (imageView.userDoubleTapListener != null) {
                    consumed = imageView.userDoubleTapListener.onDoubleTap(event);
                } else {
                    consumed = false;
                }

                // A zoom animation or fling in progress blocks a new zoom.
                if (imageView.state != TouchImageView.State.NONE) {
                    return consumed;
                }

                TouchImageView target;
                {
                    float startZoom = imageView.currentZoom;
                    float targetZoom;
                    // Exact float comparison. Only a zoom of exactly minZoom goes to maxZoom, and
                    // every other zoom, including partial ones, returns to minZoom.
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

    @Override
    public boolean onDoubleTapEvent(MotionEvent event) {
        switch (mode) {
            case 0: {
                TouchImageView imageView = (TouchImageView) this.view;

                // Without a user listener the event is left unhandled.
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
