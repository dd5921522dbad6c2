// Piece of com/brirolia/mindly/base/IdeaListener.java: the drag controller's accessor; it returns to the interface
// when DragOperationController compiles.

    DragOperationController getLayoutState();
