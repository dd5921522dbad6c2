/*
 * Logs page events for an HTMLPageView's WebView and syncs the owner's state when a load finishes.
 * Loads stay inside the WebView. A load error swaps in a bundled missing-page asset, and when that
 * page finishes the owner is marked ready without recording it as the user's URL.
 */
package com.brirolia.mindly.base;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import app.util.Logger;

public final class HtmlPageWebViewClient extends WebViewClient {

    public HtmlPageWebViewClient(HTMLPageView owner) {
        super();
        this.owner = owner;
    }

    public final HTMLPageView owner;

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.logDebug("HTMLPageView", ">>shouldOverrideUrlLoading: url=" + url);
        // Returning false lets the WebView load the URL itself.
        return false;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        Logger.logDebug("HTMLPageView", ">>onLoadResource: url" + url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Logger.logDebug("HTMLPageView", ">>onPageStarted: url" + url);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        StringBuilder builder = android.support.v4.media.StringHelpers.builderOf(">>onPageFinished: url=", url, " current state=");
        Logger.logDebug("HTMLPageView", builder.append(owner.webViewState)
                .append(" current mCurrentWebViewUserURL=").append(owner.userUrl).toString());

        // While the owner is in the Blank state, finished loads are ignored and no refresh runs.
        if (owner.webViewState == HTMLPageView.WebViewState.Blank) {
            return;
        }

        if ( url.equals("file:///android_asset/missing.html") ){
            owner.webViewState = HTMLPageView.WebViewState.Ready;
        } else {
            owner.userUrl = url;
            owner.webViewState = HTMLPageView.WebViewState.Ready;

            // The search field is rewritten only when it differs from the loaded URL, and
            // about:blank is shown as an empty field.
            if ( !url.equals(owner.searchField.searchField.getText().toString()) ){
                TextView view = owner.searchField.searchField;
                boolean blankPage = ("about:blank".equals(url));

                view.setText(blankPage ? "" : url);
            }

        }
        owner.refreshState();
        owner.refreshControls();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Logger.logDebug("HTMLPageView", ">>onReceivedError: errorCode="+errorCode+" description="+description+" failingURL="+failingUrl);
        // The placeholder load ends in onPageFinished above, where it takes the missing-page
        // branch.
        owner.webView.loadUrl("file:///android_asset/missing.html");
    }
}
