// Touch handling of base/IdeaView.java, written with it: it goes into IdeaView when the drag classes
// it uses compile (IdeaGestureListener, LongTapAndDragGestureDetector, ComponentAdapter's drag role).
import app.libraryinfo.ComponentAdapter;
    private GestureDetector tapDetector;
    private LongTapAndDragGestureDetector dragDetector;

    /**
     * ComponentAdapter kind of the drag delegate. The drag methods of ComponentAdapter do not
     * depend on the kind.
     */
    private static final int DRAG_DELEGATE_KIND = 11;

    /**
     * Feeds the tap and the long-tap-and-drag detectors while a delegate is set; without one the
     * event is left to the views below and above. pendingGesture follows the drag detector.
     */
    @Override
    public boolean handleTouchEvent(MotionEvent event) {
        if (listenerRef == null || listenerRef.get() == null) {
            return false;
        }
        if (tapDetector == null) {
            tapDetector = new GestureDetector(getContext(), new IdeaGestureListener(this, 2));
            dragDetector = new LongTapAndDragGestureDetector(AppGlobals.dpToPx(10.0f));
            dragDetector.delegate = new ComponentAdapter(this, DRAG_DELEGATE_KIND);
        }
        boolean tapHandled = tapDetector.onTouchEvent(event);
        boolean dragHandled = dragDetector.handleTouch(event);
        pendingGesture = dragDetector.dragging ? dragDetector.dragView : null;
        return tapHandled || dragHandled;
    }
    /**
     * The delegate set by setDelegate, held weakly; null when there is none.
     */
    public WeakReference<IdeaListener> listenerRef;

    /**
     * Reports this view's taps and drags to delegate, held weakly. A null delegate makes the view
     * ignore touches.
     */
    public void setDelegate(IdeaListener delegate) {
        listenerRef = delegate != null ? new WeakReference<>(delegate) : null;
    }

