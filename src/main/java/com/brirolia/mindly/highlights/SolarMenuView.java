package com.brirolia.mindly.highlights;

/**
 * The solar system's menu on phones: the menu overlay over the solar system (the listener's
 * content view) with the toolbar's items and the search field, when there is one.
 */
public final class SolarMenuView extends MenuOverlayView {

    public final ContentViewHost viewProvider;
    private SolarMenuDelegate delegate;

    public SolarMenuView(ContentViewHost viewProvider, ChoiceMenu toolBar, SearchFieldPlaceholder searchField) {
        super(toolBar, searchField);
        this.viewProvider = viewProvider;
    }

    public void setDelegate(SolarMenuDelegate delegate) {
        this.delegate = delegate;
    }

    /** The fragment removes the menu, as it does any overlay. */
    @Override
    public void close() {
        if (delegate != null) {
            delegate.fragment.removeOverlay();
        }
    }
}
