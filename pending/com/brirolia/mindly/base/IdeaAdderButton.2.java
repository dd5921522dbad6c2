// Touch handling of base/IdeaAdderButton.java: the gesture detector field, its creation in the constructor and
// handleTouchEvent; they return to the class when IdeaGestureListener compiles.
    public final GestureDetector gestureDetector;

    @Override
    public final boolean handleTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

        gestureDetector = new GestureDetector(this.getContext(), new IdeaGestureListener(this, 1));
