package com.brirolia.mindly.highlights;

/**
 * The home screen's menu overlay, with a search field at the top when there is a handler for it.
 */
public final class ChoiceMenuView extends MenuOverlayView {

    /** Told when the overlay has closed. */
    public interface Listener {
        void onMenuClosed(ChoiceMenuView view);
    }

    private final IdeaListView2Listener listener;
    private Listener delegate;

    /**
     * With a handler, the menu shows a search field whose tap runs the handler's action.
     */
    public ChoiceMenuView(IdeaListView2Listener listener, ChoiceMenu menu, ActionHandler handler) {
        super(menu, handler != null ? new SearchFieldPlaceholder(handler.action) : null);
        this.listener = listener;
    }

    public void setDelegate(Listener delegate) {
        this.delegate = delegate;
    }

    /** Removes the overlay from its container and tells the listener and the delegate; a second call does nothing. */
    @Override
    public void close() {
        if (getParent() == null) {
            return;
        }
        removeFromSuperview();
        listener.onMenuClosed();
        if (delegate != null) {
            delegate.onMenuClosed(this);
        }
    }
}
