// Drag handling of base/IdeaView.java, written with it: it goes into IdeaView's handleTouchEvent when the drag
// classes it uses compile (LongTapAndDragGestureDetector's delegate, ComponentAdapter's drag role).
import app.libraryinfo.ComponentAdapter;
    private LongTapAndDragGestureDetector dragDetector;

    /**
     * ComponentAdapter kind of the drag delegate. The drag methods of ComponentAdapter do not
     * depend on the kind.
     */
    private static final int DRAG_DELEGATE_KIND = 11;

        // in handleTouchEvent, with the tap detector's creation:
            dragDetector = new LongTapAndDragGestureDetector(AppGlobals.dpToPx(10.0f));
            dragDetector.delegate = new ComponentAdapter(this, DRAG_DELEGATE_KIND);
        // and in place of its return: pendingGesture follows the drag detector.
        boolean tapHandled = tapDetector.onTouchEvent(event);
        boolean dragHandled = dragDetector.handleTouch(event);
        pendingGesture = dragDetector.dragging ? dragDetector.dragView : null;
        return tapHandled || dragHandled;
