/*
 * Shows the settings screen as a fragment in the activity's content view. On tablet layouts it
 * resizes its window into a centered floating panel. It also receives the result of a Dropbox
 * account link: on failure it turns the dropbox_sync preference off, so the stored setting does
 * not claim that sync is on.
 */
package com.brirolia.mindly.highlights;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import android.preference.PreferenceManager;

import q1.SettingsFragment;
import app.util.Logger;

public class SettingsActivity extends Activity {		

	// ############################## Methods ##############################
	
    @Override
    public void onAttachedToWindow() {
    	super.onAttachedToWindow();
    	// On tablets the width is 460.8 dp converted to pixels and the height is 80% of the screen
    	// height, e.g. 2000 px gives 1600 px.
    	if(AppGlobals.isTabletLayout()) {
	    	final View decor = getWindow().getDecorView();
	    	WindowManager.LayoutParams params = (WindowManager.LayoutParams)decor.getLayoutParams();
	    	params.gravity = Gravity.CENTER;
	    	params.width = AppGlobals.dpToPx(460.80002f);
	    	params.height = (int)(AppGlobals.screenRect.height() * 0.8f);
	    	// The new params can only be applied once the decor view is attached, which is why
	    	// this runs in onAttachedToWindow.
	    	getWindowManager().updateViewLayout(decor, params);
    	}
    }	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.logDebug("SettingsActivity", ">>onActivityResult - requestCode=" + requestCode + ", resultCode=" + resultCode);
		try {
			// Only this request code is treated as the Dropbox link result; every other code goes
			// to the default handling.
			if(requestCode == 7456784) {
				if(resultCode == Activity.RESULT_OK) {
					Log.i("SettingsActivity", "We got successful Dropbox link");					
				}
				else {
					Log.i("SettingsActivity", "Failed to link user account to Dropbox");
					SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(AppGlobals.appContext);
					// commit writes the preference synchronously, so the switch reads off as soon
					// as this returns.
					sp.edit().putBoolean("dropbox_sync", false).commit();
				}
			}
			else {
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
		catch(Exception e) {
			// Any exception is logged and dropped, so a failed result never crashes the settings
			// screen.
			Logger.logException("SettingsActivity", "onActivityResult - got exception", e);
		}
	}
	
	// ############################## Activity life cycle ##############################
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	AppGlobals.initialize(this.getApplicationContext());
        super.onCreate(savedInstanceState);        	        	        	
        // Runs on first create only and puts a new fragment in the content view; recreation keeps the restored one.
        if(savedInstanceState == null) {
        	getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
        }
    }
}
