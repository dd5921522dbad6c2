/*
 * Hosts SettingsFragment as the whole window content and handles the Dropbox account link round
 * trip. linkToDropbox starts the link with a fixed request code. When a result arrives with that
 * code, onActivityResult resets the dropbox_sync preference to false if linking did not succeed,
 * then asks DropboxHelper to refresh its link state. On tablet layouts the window is resized into
 * a centered pop-up once it is attached.
 */
package com.brirolia.mindly.base;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.brirolia.mindly.highlights.AppGlobals;
import com.brirolia.mindly.sync.DropboxHelper;
import com.brirolia.mindly.util.AppLog;

/**
 * This is the top-level Preferences / Settings activity. The settings are
 * displayed using SettingsFragment.
 */
public class SettingsActivity extends Activity {

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		// On tablets the settings are shown as a centered pop-up
		if (AppGlobals.isTabletLayout()) {
			View decorView = getWindow().getDecorView();
			WindowManager.LayoutParams p = (WindowManager.LayoutParams)decorView.getLayoutParams();
			p.gravity = Gravity.CENTER;
			
			// Width is 460.8 dp converted to pixels, and height is 80% of the screen height, for
			// example 800 px on a 1000 px tall screen. The decor view's layout params are read
			// here, in onAttachedToWindow, after the window is attached.
			p.width = AppGlobals.dpToPx(460.80002f);
			
			p.height = (int)(AppGlobals.screenRect.height() * 0.8f);
			getWindowManager().updateViewLayout(decorView, p);
		}
	}

	// Also allow starting linking from the settings activity
	public void linkToDropbox() {
		AppLog.debug("SettingsActivity", ">>onClickLinkToDropbox");
		// Request code 7456784 must match the check in onActivityResult.
		DropboxHelper.getInstance().getAccountManager().startLink(this, 7456784);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		AppLog.debug("SettingsActivity", ">>onActivityResult - requestCode=" + requestCode + ", resultCode=" + resultCode);
		
		// Exceptions are logged and swallowed so a failure here does not crash the settings
		// screen.
		try {
			if (requestCode == 7456784) {
				if (resultCode == Activity.RESULT_OK) {
					Log.i("SettingsActivity", "We got successful Dropbox link");
				} else {
					Log.i("SettingsActivity", "Failed to link user account to Dropbox");
					// Since it was failed, we set back the value and make the toggle appear untoggled
					SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(AppGlobals.appContext);
					// commit writes synchronously, so the stored value is already false when
					// updateLinkState runs below.
					sp.edit().putBoolean("dropbox_sync", false).commit();
				}
				
				// Runs for both success and failure so the helper's link state follows the
				// outcome.
				DropboxHelper.getInstance().updateLinkState();
			} else {
				// Other request codes get the default handling.
				super.onActivityResult(requestCode, resultCode, data);
			}
		} catch (Exception ex) {
			AppLog.error("SettingsActivity", "onActivityResult - got exception", ex);
		}
	}


	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// AppGlobals is initialized before super.onCreate, which can restore fragments.
		AppGlobals.initialize(getApplicationContext());
		super.onCreate(savedInstanceState);

		// Replacing android.R.id.content makes the fragment fill the activity's content area.
		getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();

	}

}
