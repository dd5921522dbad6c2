/*
 * Hosts the web page screen used to add or edit a web link. onCreateView builds an HTMLPageView
 * holding a close bar, a search bar and a JavaScript-enabled web view, and the later lifecycle
 * callbacks drive that view. The "url" argument chooses the editing title and is loaded once the
 * activity exists. Between onPause and onResume, the search text and current page URL are kept in
 * a bundle in AppGlobals under TAG, unless the user has closed the page. closeWithUrl hands the
 * outcome to MainActivity.closeHtmlPage.
 */
package com.brirolia.mindly.base;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.DelegateHolder;

import app.util.AppController;
import app.util.Logger;

import com.brirolia.mindly.highlights.AppGlobals;
import com.brirolia.mindly.highlights.MainActivity;

import java.lang.ref.WeakReference;

public class HTMLPageViewFragment extends Fragment implements ViewCallback{
	
	public HTMLPageView htmlPageView;

	/**
	 * Set by closeWithUrl so that onPause skips saving the page state; nothing in this class
	 * clears it.
	 */
	public boolean closedByUser;
		
	public HTMLPageViewFragment() {
		Logger.logInfo(TAG, ">>HTMLPageViewFragment: new instance");
		setHasOptionsMenu(true);
	}
	
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.logInfo(TAG, ">>onActivityCreated for HTMLPageViewFragment");
        
        // Runs after onCreateView, so htmlPageView is already built; a null argument is passed to
        // loadUserUrl unchanged.
        String userUrl = getArguments().getString("url");
        
        htmlPageView.loadUserUrl(userUrl);
    }
    
	
	final public void closeWithUrl(String url) {
		Logger.logInfo(TAG, ">>pleaseCloseViewWithURL: URL = " + url);
		closedByUser = true;
		// A null URL closes without a snapshot, and only this branch passes false as the last
		// flag.
		if (url == null) {
			((MainActivity) getActivity()).closeHtmlPage(this, null, null, false);			
		} else {
			// get and pass on a bitmap capture of the html page
			HTMLPageView pageView = htmlPageView;
			View webView = pageView.webView;
			// The snapshot uses the web view's measured size, so the view must have been measured;
			// a zero width or height makes createBitmap throw.
			Bitmap bitmap = Bitmap.createBitmap(webView.getMeasuredWidth(), webView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			// The white fill comes first so transparent parts of the page come out white. The
			// shift up by scrollOffset puts the scrolled-to part of the page at the bitmap's
			// origin.
			canvas.drawRGB(255, 255, 255);
			canvas.translate(0.0F, -pageView.scrollOffset);
			webView.draw(canvas);
			// The bitmap reaches the activity wrapped in a DelegateHolder, together with the
			// chosen URL.
			DelegateHolder bitmapHolder = new DelegateHolder(bitmap, 0);
			((MainActivity) getActivity()).closeHtmlPage(this, bitmapHolder, url, true);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.logInfo(TAG, ">>onCreate for HTMLPageViewFragment: savedInstanceState=" + savedInstanceState);

		AppGlobals.analyticsHolder.logScreenView("WebBrowser");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.logInfo(TAG, ">>onCreateView for HTMLPageViewFragment");
		
		// get the arguments for the view
		String userUrl = getArguments().getString("url");

		HTMLPageView pageView = new HTMLPageView(AppGlobals.appContext);
		// Any non-null "url" argument, even an empty one, selects editing mode and the edit title.
		boolean editing = false;
		pageView.scrollOffset = 0;
		pageView.callbackRef = new WeakReference<>(this);
		if (userUrl != null) {
			editing = true;
		}
		pageView.editingExistingLink = editing;
		pageView.searchFieldState = HTMLPageView.SearchFieldState.Empty;
		pageView.webViewState = HTMLPageView.WebViewState.Blank;
		// The close bar reports to the page view, which is set as its delegate.
		CloseBar titleBar = new CloseBar();
		pageView.titleBar = titleBar;
		titleBar.setDelegate(pageView);
		String titleKey;
		String titleDefault;
		if (editing) {
			titleKey = "WebLinkView:TitleForEditing";
			titleDefault = "EDIT WEB LINK";
		} else {
			titleKey = "WebLinkView:TitleForAddingNewLink";
			titleDefault = "ADD WEB LINK";
		}
		titleBar.setTitle(AppGlobals.getLocalString(titleKey, titleDefault));
		pageView.addView(titleBar);
		// The search bar is stored on the page view and added as a child in the same expression.
		pageView.addView(pageView.searchField = new SearchBarView(pageView));
		ObservableWebView webView = new ObservableWebView(pageView);
		pageView.webView = webView;
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new HtmlPageWebViewClient(pageView));
		pageView.addView(webView);
		// The title bar was added first, so it is raised to draw above the web view that was added
		// after it.
		pageView.bringChildToFront(titleBar);
		pageView.refreshViews();
		// Kept for onActivityCreated, onPause and onResume, which all dereference it without a
		// check.
		htmlPageView = pageView;

		return pageView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
    	Logger.logInfo(TAG, ">>onDetach for HTMLPageViewFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		AppGlobals.markActivity();
    	Logger.logInfo(TAG, ">>onPause for HTMLPageViewFragment");
		AppController.getInstance().unregister(this);
		
		// Paired with activate at the end of onResume.
		htmlPageView.deactivate();

		// When the user closed the page, nothing is put under mHTMLPageView here, so onResume
		// finds no state to restore.
		Bundle stateBundle = AppGlobals.putEmptyStateBundle(TAG);

		if(!closedByUser) { // only save the display if it was not closed because the user selected a link or was done
			HTMLPageView pageView = htmlPageView;
			Bundle currentUserInteractionState = new Bundle();
			currentUserInteractionState.putString("currentSearchFieldText", pageView.searchField.searchField.getText().toString());
			currentUserInteractionState.putString("mCurrentWebViewUserURL", pageView.userUrl);
			stateBundle.putBundle("mHTMLPageView", currentUserInteractionState);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.logInfo(TAG, ">>onResume for HTMLPageViewFragment");
		
		// restore any running state that we have stashed in the map
		Bundle stateBundle = AppGlobals.getOrCreateBundle(TAG);
		HTMLPageView pageView = htmlPageView;
		Bundle mHTMLPageViewState = stateBundle.getBundle("mHTMLPageView");
		
		if (mHTMLPageViewState != null) {
			String userUrl = mHTMLPageViewState.getString("mCurrentWebViewUserURL");
			String searchText = "";
			// A null or empty saved URL skips loading, leaving the current page as it is.
			if ((userUrl == null ? "" : userUrl).length() > 0) {
				pageView.loadUserUrl(userUrl);
			}
			String savedSearchText = mHTMLPageViewState.getString("currentSearchFieldText");
			if (savedSearchText != null) {
				searchText = savedSearchText;
			}
			SearchBarView searchField = pageView.searchField;
			searchField.searchField.setText(searchText);
			int length = searchText.length();
			// Places the cursor at the end of the restored text; a missing saved text restores an
			// empty field.
			searchField.searchField.setSelection(length);
			pageView.updateSearchFieldState();
			pageView.refreshViews();
		}
				
		// Runs whether or not saved state was found.
		htmlPageView.activate();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Logger.logInfo(TAG, ">>onSaveInstanceState for HTMLPageViewFragment");	}

	@Override
	public void onStart() {
		super.onStart();
		Logger.logInfo(TAG, ">>onStart for HTMLPageViewFragment");
	}

	// logging tag
	private final static String TAG = "HTMLPageViewFragment";
	public final static int INITIAL_VALUE = 0;
}
