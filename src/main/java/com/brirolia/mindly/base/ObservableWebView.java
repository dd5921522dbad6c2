/*
 * A WebView that stores each new vertical scroll offset in its HTMLPageView owner's scrollOffset
 * before passing the change on to the base class.
 */
package com.brirolia.mindly.base;

import android.webkit.WebView;

import app.util.Logger;

public final class ObservableWebView extends WebView {
    public final HTMLPageView owner;

    public ObservableWebView(HTMLPageView owner) {
        super(owner.getContext());
        this.owner = owner;
    }

    @Override
    public void onScrollChanged(int newX, int newY, int oldX, int oldY) {
        Logger.logDebug("HTMLPageView", ">>onScrollChanged: top=" + newY +
                " oldTop=" + oldY);
        // The horizontal position is not kept.
        owner.scrollOffset = newY;
        super.onScrollChanged(newX, newY, oldX, oldY);
    }
}
