package com.brirolia.mindly.base;

import android.app.Activity;
import android.os.Bundle;

import com.brirolia.mindly.highlights.AppGlobals;

/**
 * Shows the credits page (the asset credits.html) in an InfoPageView, under a close
 * bar whose close button finishes this activity.
 */
public class CreditsViewActivity extends Activity implements OnCloseListener {

	@Override
	public void onClose() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppGlobals.initialize(getApplicationContext());
		super.onCreate(savedInstanceState);
		setContentView(new InfoPageView(this));
	}
}
