package com.brirolia.mindly.base;

import android.content.Context;

import java.lang.ref.WeakReference;

import app.util.Logger;

import com.brirolia.mindly.highlights.AppGlobals;

/**
 * The web link page: a close bar with the page's title, the search bar (search words or an
 * address) and the web view below it.
 *
 * The search bar's pill offers what its text allows: a search for words, a visit for an address,
 * and once the page it names has loaded, adding it. Closing the page with a loaded page keeps that
 * page as the link; closing it before any page has loaded adds nothing.
 */
public final class HTMLPageView extends CompositeView implements OnCloseListener {
    public enum SearchFieldState { Empty, CanSearch, CanVisit, CanAdd }

    /** Blank until a page is asked for, Loading while it loads, Ready once it has finished. */
    public enum WebViewState { Blank, Loading, Ready }

    public final static int pageIndex = 0;

    public WeakReference<HTMLPageViewFragment> callbackRef;
    public boolean editingExistingLink;
    public SearchFieldState searchFieldState;
    public WebViewState webViewState;
    public CloseBar titleBar;
    public SearchBarView searchField;
    public ObservableWebView webView;
    /** The address of the page shown, or of the page that failed to load. */
    public String userUrl;
    /** How far the page is scrolled down, in pixels. */
    public int scrollOffset;
    public boolean searchHasFocus;

    public HTMLPageView(Context context) {
        super(context);
        setBackground(AppGlobals.createPatternBackground());
    }

    /** Shows the link's page; a null or empty address (a new link) leaves the page blank. */
    public void loadUserUrl(String url) {
        Logger.logInfo("HTMLPageView", ">>loadUserUrl: " + url);
        if (url == null || url.length() == 0) {
            return;
        }
        searchField.searchField.setText(url);
        openUrl(url);
    }

    /** An address without a scheme (no "://") is loaded as an http address. */
    public void openUrl(String url) {
        Logger.logInfo("HTMLPageView", ">>openUrl: " + url);
        if (!url.contains("://")) {
            url = "http://" + url;
        }
        userUrl = url;
        webViewState = WebViewState.Loading;
        webView.loadUrl(url);
        refreshViews();
    }

    /** After an edit of the search text. */
    public void performSearch() {
        updateSearchFieldState();
        refreshControls();
    }

    /** The pill was pressed. */
    public void performGoAction() {
        searchField.performSearchAction();
    }

    /** The clear button was pressed, or the text otherwise asks for its action. */
    public void performSearchAction() {
        updateSearchFieldState();
        searchField.performSearchAction();
        refreshControls();
    }

    /**
     * Empty for no text; CanAdd when the text is the address of the page shown; CanVisit for an
     * address (no spaces, and a scheme or a dot); CanSearch for anything else.
     */
    public void updateSearchFieldState() {
        String text = searchField.searchField.getText().toString().trim();
        if (text.length() == 0) {
            searchFieldState = SearchFieldState.Empty;
        } else if (webViewState == WebViewState.Ready && text.equals(userUrl)) {
            searchFieldState = SearchFieldState.CanAdd;
        } else if (!text.contains(" ") && (text.contains("://") || text.contains("."))) {
            searchFieldState = SearchFieldState.CanVisit;
        } else {
            searchFieldState = SearchFieldState.CanSearch;
        }
    }

    /** After a page has finished loading. */
    public void refreshState() {
        updateSearchFieldState();
    }

    public void refreshViews() {
        refreshControls();
        requestLayout();
    }

    /** The spinner turns while a page loads, then the search bar's buttons are brought up to date. */
    public void refreshControls() {
        searchField.progressBar.setVisibility(webViewState == WebViewState.Loading ? VISIBLE : INVISIBLE);
        refreshSearchField();
    }

    /**
     * The clear button shows while the field has the focus and some text (and no page loads);
     * the pill names the action the text allows, and hides for no text.
     */
    public void refreshSearchField() {
        boolean hasText = searchField.searchField.getText().length() > 0;
        searchField.clearButton.setHidden(!(searchHasFocus && hasText) || webViewState == WebViewState.Loading);
        RoundedButton pill = searchField.suggestionView;
        if (searchFieldState == SearchFieldState.CanSearch) {
            pill.setLabel(AppGlobals.getLocalString("WebSearchField:Search", "SEARCH"));
        } else if (searchFieldState == SearchFieldState.CanVisit) {
            pill.setLabel(AppGlobals.getLocalString("WebSearchField:Visit", "GO"));
        } else if (searchFieldState == SearchFieldState.CanAdd) {
            pill.setLabel(AppGlobals.getLocalString("WebSearchField:Add", "ADD"));
        }
        pill.setHidden(searchFieldState == null || searchFieldState == SearchFieldState.Empty);
        searchField.requestLayout();
    }

    /** The close bar: a loaded page becomes the link; otherwise nothing is added. */
    @Override
    public void onClose() {
        Logger.logInfo("HTMLPageView", ">>onClose: state=" + webViewState + " url=" + userUrl);
        HTMLPageViewFragment fragment = callbackRef != null ? callbackRef.get() : null;
        if (fragment != null) {
            fragment.closeWithUrl(webViewState == WebViewState.Ready ? userUrl : null);
        }
    }

    /** The close bar on top, the search bar below it and the web view in the rest. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        measureChild(titleBar, width, 0);
        setChildPosition(titleBar, 0, 0);
        measureChild(searchField, width, 0);
        setChildPosition(searchField, 0, getChildBottom(titleBar));
        int top = getChildBottom(searchField);
        measureChild(webView, width, Math.max(1, height - top));
        setChildPosition(webView, 0, top);
        setMeasuredDimension(width, height);
    }
}
