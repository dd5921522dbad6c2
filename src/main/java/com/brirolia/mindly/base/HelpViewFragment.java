/*
 * Shows the help screen as an InfoPageView built with this fragment. When onClose is called, it
 * asks the hosting activity to remove the fragment. Apart from onPause, which calls
 * AppGlobals.markActivity, the lifecycle overrides only call through to Fragment and log.
 */
package com.brirolia.mindly.base;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.util.Logger;

import com.brirolia.mindly.highlights.AppGlobals;

public class HelpViewFragment extends Fragment implements OnCloseListener {
	
	public HelpViewFragment() {
		Logger.logInfo(TAG, ">>HelpViewFragment: new instance");
		setHasOptionsMenu(false);
		
	}

	@Override
	public void onPause() {
		super.onPause();
		AppGlobals.markActivity();
    	Logger.logInfo(TAG, ">>onPause for HelpViewFragment");
		
	}
	
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.logInfo(TAG, ">>onActivityCreated for HelpViewFragment");
        
        
    }
    


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.logInfo(TAG, ">>onCreate for HelpViewFragment: savedInstanceState=" + savedInstanceState);
		
	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.logInfo(TAG, ">>onCreateView for HelpViewFragment");
		
		InfoPageView htmlPageView = new InfoPageView(this);
		
		return htmlPageView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
    	Logger.logInfo(TAG, ">>onDetach for HelpViewFragment");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Logger.logInfo(TAG, ">>onSaveInstanceState for HelpViewFragment");
	}

	@Override
	public void onStart() {
		super.onStart();
		Logger.logInfo(TAG, ">>onStart for SolarSystemViewFragment");
	}

	private final static String TAG = "HelpViewFragment";
	public final static int INITIAL_VALUE = 0;

	/**
	 * The hosting activity must implement FragmentCloseListener, or the cast throws
	 * ClassCastException. After detach, getActivity returns null.
	 */
	@Override
	public void onClose() {
		Logger.logInfo(TAG, ">>pleaseCloseTheView in Callback");
		((FragmentCloseListener) getActivity()).closeFragment(this);
	}

}
