/*
 * Hosts the set, change and remove passcode flows inside a PasscodeActivity. onCreateView creates
 * the HighlightsPaneView. onActivityCreated, which runs after it, reads the "action" argument,
 * builds a CloseBar titled for that action and a PasscodeKeypad that reports back to this
 * fragment, and adds both to the view. Each PasscodeListener callback stores its outcome through
 * AppGlobals.savePasscode and then finishes the activity. The close bar also finishes the
 * activity.
 */
package passcode;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirolia.mindly.base.CloseBar;
import com.brirolia.mindly.base.OnCloseListener;
import com.brirolia.mindly.highlights.AppGlobals;
import com.brirolia.mindly.highlights.HighlightsPaneView;
import com.brirolia.mindly.passcode.PasscodeActivity;

import app.util.Logger;

/**
 * This fragment is hosted by PasscodeActivity to set, change or remove passcode.
 */
public final class PasscodeFragment extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener, PasscodeListener, OnCloseListener {
	
	public static final int NO_FLAGS = 0;
	
	/**
	 * Created in onActivityCreated with a mode chosen by the action argument, and this fragment is
	 * its listener.
	 */
	public PasscodeKeypad keypad;
	public CloseBar titleBar;
	
	/**
	 * Set by onCreateView and filled by onActivityCreated, so the two must run in that order.
	 */
	public HighlightsPaneView view;
	
	public PasscodeFragment() {

		Logger.logInfo("PasscodeFragment", ">>PasscodeFragment: new instance");
		setHasOptionsMenu(false);
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		Logger.logInfo("PasscodeFragment", ">>onActivityCreated for PasscodeFragment");
		
		// The arguments must be set and must hold an "action" string. It is compared
		// case-insensitively, so "SET_PASSCODE" selects the same branch as "set_passcode".
		Bundle args = (Bundle) getArguments().clone();
		String action = args.getString("action");
		
		titleBar = new CloseBar();
		titleBar.setDelegate(this);
		
		// Any other action value throws IllegalArgumentException before anything is added to the
		// view.
		if (action.equalsIgnoreCase("set_passcode")) {
			
			// Setting a passcode starts with no stored passcode, while change and remove pass the
			// one read from AppGlobals.
			keypad = new PasscodeKeypad(3, null, this);
			titleBar.setTitle(AppGlobals.getLocalString("PasscodeViewTitle:SetPasscode", "Set Passcode"));
			
		} else if (action.equalsIgnoreCase("change_passcode")) {
			
			String passcode = AppGlobals.getPasscode();
			keypad = new PasscodeKeypad(2, passcode, this);
			titleBar.setTitle(AppGlobals.getLocalString("PasscodeViewTitle:ChangePasscode", "Change Passcode"));
			
		} else if (action.equalsIgnoreCase("remove_passcode")) {
			
			String passcode = AppGlobals.getPasscode();
			keypad = new PasscodeKeypad(4, passcode, this);
			titleBar.setTitle(AppGlobals.getLocalString("PasscodeViewTitle:RemovePasscode", "Remove Passcode"));
			
		} else throw new IllegalArgumentException("Unsupported action=" + action);

		view.addView(titleBar);
		view.addView(keypad);
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		Logger.logInfo("PasscodeFragment", ">>onCreate: savedInstanceState=" + savedInstanceState);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		Logger.logInfo("PasscodeFragment", ">>onCreateView for PasscodeFragment");
		view = new HighlightsPaneView(this, AppGlobals.appContext);
		return view;
	}
	
	@Override
	public final void onDetach() {
		
		super.onDetach();
		Logger.logInfo("PasscodeFragment", ">>onDetach for PasscodeFragment");
	}
	
	@Override
	public final void onPause() {
		
		Logger.logInfo("PasscodeFragment", ">>onPause for PasscodeFragment");
		super.onPause();
		
		// Records activity on pause and detaches the preference listener that onResume registered.
		AppGlobals.markActivity();
		PreferenceManager.getDefaultSharedPreferences(AppGlobals.appContext).unregisterOnSharedPreferenceChangeListener(this);
	}
	
	@Override
	public final void onResume() {
		
		Logger.logInfo("PasscodeFragment", ">>onResume for PasscodeFragment");
		super.onResume();
		
		PreferenceManager.getDefaultSharedPreferences(AppGlobals.appContext).registerOnSharedPreferenceChangeListener(this);
	}
	
	@Override
	public final void onSaveInstanceState(Bundle outState) {
		
		super.onSaveInstanceState(outState);
		Logger.logInfo("PasscodeFragment", ">>onSaveInstanceState for PasscodeFragment");
	}
	
	@Override
	public final void onStart() {
		
		super.onStart();
		Logger.logInfo("PasscodeFragment", ">>onStart for PasscodeFragment");
	}
	
	@Override
	public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
	}

	@Override
	public final void onPasscodeChanged(String passcode) {
		Logger.logInfo("PasscodeFragment", ">>passcodeWasChangedTo");
		// Stores the new passcode and closes the host, which must be a PasscodeActivity for the
		// cast to succeed.
		AppGlobals.savePasscode(passcode);
		((PasscodeActivity)getActivity()).finish();
	}

	@Override
	public final void onPasscodeCreated(String passcode) {
		Logger.logInfo("PasscodeFragment", ">>passcodeWasCreated");
		AppGlobals.analyticsHolder.logEvent("set_password");
		AppGlobals.savePasscode(passcode);
		((PasscodeActivity)getActivity()).finish();
	}

	@Override
	public final void onPasscodeEntered() {
		Logger.logInfo("PasscodeFragment", ">>passcodeWasEntered: SO removing passcode");
		AppGlobals.analyticsHolder.logEvent("delete_password");
		// Entering the current passcode in remove mode clears it by saving null, then finishes the
		// activity.
		AppGlobals.savePasscode(null);
		((PasscodeActivity)getActivity()).finish();
	}

	@Override
	public final void onClose() {
		// Tapping the close bar finishes the activity without saving anything.
		Logger.logInfo("PasscodeFragment", ">>pleaseCloseTheView: CloseBar in action");
		((PasscodeActivity)getActivity()).finish();
	}

}
