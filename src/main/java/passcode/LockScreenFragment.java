/*
 * Shows the unlock screen. onCreateView returns a HighlightsPaneView built with this fragment, and
 * the fragment acts as the PasscodeListener whose onPasscodeEntered is the unlock path. On a
 * correct entry it logs an analytics event, clears AppGlobals.isReady, records activity and asks
 * the hosting MainActivity to remove it. A shared-preference listener is registered in onResume
 * and unregistered in onPause, so it is attached only while the fragment is resumed.
 */
package passcode;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirolia.mindly.highlights.AppGlobals;
import com.brirolia.mindly.highlights.HighlightsPaneView;
import com.brirolia.mindly.highlights.MainActivity;

import app.util.Logger;

/**
 * Fragment that asks for the passcode to unlock the app.
 */
public final class LockScreenFragment extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener, PasscodeListener {
	
	public static final int NO_FLAGS = 0;
	
	public PasscodeKeypad pager;
	
	public LockScreenFragment() {

		Logger.logInfo("LockScreenFragment", ">>LockScreenFragment: new instance");
		// The lock screen adds no items to the options menu.
		setHasOptionsMenu(false);
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		Logger.logInfo("LockScreenFragment", ">>onActivityCreated for LockScreenFragment");
		
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		Logger.logInfo("LockScreenFragment", ">>onCreate: savedInstanceState=" + savedInstanceState);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		Logger.logInfo("LockScreenFragment", ">>onCreateView for LockScreenFragment");
		// The pane view receives this fragment, and nothing else in this class builds content, so
		// everything shown on screen comes from HighlightsPaneView.
		return new HighlightsPaneView(this, AppGlobals.appContext);
	}
	
	@Override
	public final void onDetach() {
		
		super.onDetach();
		Logger.logInfo("LockScreenFragment", ">>onDetach for LockScreenFragment");
	}
	
	@Override
	public final void onPause() {
		
		Logger.logInfo("LockScreenFragment", ">>onPause for LockScreenFragment");
		super.onPause();
		
		// Records activity as the fragment leaves the foreground, then detaches the preference
		// listener that onResume registered.
		AppGlobals.markActivity();
		PreferenceManager.getDefaultSharedPreferences(AppGlobals.appContext).unregisterOnSharedPreferenceChangeListener(this);
	}
	
	@Override
	public final void onResume() {
		
		Logger.logInfo("LockScreenFragment", ">>onResume for LockScreenFragment");
		super.onResume();
		
		PreferenceManager.getDefaultSharedPreferences(AppGlobals.appContext).registerOnSharedPreferenceChangeListener(this);
	}
	
	@Override
	public final void onSaveInstanceState(Bundle outState) {
		
		super.onSaveInstanceState(outState);
		Logger.logInfo("LockScreenFragment", ">>onSaveInstanceState for LockScreenFragment");
	}
	
	@Override
	public final void onStart() {
		
		super.onStart();
		Logger.logInfo("LockScreenFragment", ">>onStart for LockScreenFragment");
	}
	
	@Override
	public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
	}

	@Override
	public final void onPasscodeChanged(String passcode) {
		Logger.logInfo("LockScreenFragment", ">>passcodeWasChangedTo: THIS SHOULD NEVER HAPPEN");
	}

	@Override
	public final void onPasscodeCreated(String passcode) {
		Logger.logInfo("LockScreenFragment", ">>passcodeWasCreated: THIS SHOULD NEVER HAPPEN");
	}

	@Override
	public final void onPasscodeEntered() {
		Logger.logInfo("LockScreenFragment", ">>passcodeWasEntered");
		// Logs the unlock event, then resets isReady and records activity before the lock screen
		// is removed.
		AppGlobals.analyticsHolder.logEvent("unlock_via_password");
		// The host must be a MainActivity, because removeLockScreen is reached through a cast of
		// getActivity().
		AppGlobals.isReady = false;
		AppGlobals.markActivity();
		((MainActivity)getActivity()).removeLockScreen(this);
	}

}
