package com.brirolia.mindly.passcode;

import android.app.Activity;
import android.os.Bundle;

import com.brirolia.mindly.highlights.AppGlobals;

import passcode.PasscodeFragment;

/**
 * Hosts PasscodeFragment, which sets, changes or removes the passcode as the intent's extra
 * "action" says, and finishes this activity when done.
 */
public class PasscodeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppGlobals.initialize(this.getApplicationContext());
		super.onCreate(savedInstanceState);
		// The fragment reads the action from its arguments; recreation keeps the restored one.
		if (savedInstanceState == null) {
			PasscodeFragment fragment = new PasscodeFragment();
			fragment.setArguments(getIntent().getExtras());
			getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
		}
	}
}
