// Touch handling of base/ParentIdeaView.java: handleTouchEvent and the gesture detector's creation at the end of
// initialize; they return to the class when IdeaGestureListener compiles.
    @Override
    public boolean handleTouchEvent(MotionEvent motionEvent) {
        return gestureDetector.onTouchEvent(motionEvent);
    }

        // Mode 3 gives circle-only hit testing and tap-to-drill-up in IdeaGestureListener.
        gestureDetector = new GestureDetector(getContext(), new IdeaGestureListener(this, 3));
