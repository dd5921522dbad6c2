/*
 * Hosts the picture screen. onCreateView makes a PictureView. onActivityCreated then shows the
 * preview bitmap already held in the activity's picture state, or, when that preview is not ready,
 * starts the view's glimpses after 400 ms. Activity results go to PictureCaptureUtility.
 * deliverResult, the PictureCaptureHost callback, stores a delivered bitmap in the activity's
 * picture state and shows it. The fragment is registered with AppController only while it is
 * resumed.
 */
package com.brirolia.mindly.base;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.DelegateHolder;

import app.crashlytics.SettingsViewHelper;
import app.libraryinfo.ComponentAdapter;

import app.util.AppController;
import app.util.BackgroundQueue;
import app.util.Logger;

import com.brirolia.mindly.highlights.AppGlobals;
import com.brirolia.mindly.highlights.MainActivity;

public class PictureViewFragment extends Fragment implements PictureCaptureHost
{
	public PictureView pictureView;
	public TextView textView;
    public ProgressBar progressBar;
	
	// handles results of activities started from this fragment
	public final PictureCaptureUtility activityResultHandler;
	/**
	 * Becomes true on the first non-null result in deliverResult; nothing in this class resets it.
	 */
	public boolean imageLoaded = false;

	public PictureViewFragment()
	{
		Logger.logInfo(TAG, ">>PictureViewFragment: new instance");
		setHasOptionsMenu(true);
		
		// Created with this fragment as its host, so it exists before any lifecycle callback.
		activityResultHandler = new PictureCaptureUtility(this);
	}
	
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        Logger.logInfo(TAG, ">>onActivityCreated for PictureViewFragment");

        // Clears the view first, so it starts empty before either branch runs.
        pictureView.updateBitmap(null);

        if (((MainActivity) getActivity()).getPictureState().isPreviewReady == false)
        {
            // trigger the glimpses only after a short delay
            BackgroundQueue.postToMainDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                	// Reads the pictureView field when the runnable runs on the main thread, 400
                	// ms after posting.
                	pictureView.triggerGlimpses();
                }
            }, 400);
        }
        else
        {
            // Reuses the preview kept on the activity, so a re-created fragment shows the earlier
            // image at once.
            Bitmap bitmap = ((MainActivity) getActivity()).getPictureState().preview;
            pictureView.updateBitmap(bitmap);
        }
    }

    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
    {
        Logger.logInfo(TAG, ">>onCreateView for PictureViewFragment");
        pictureView = new PictureView(this, AppGlobals.appContext);
        return pictureView;
    }

    public void onActivityResult(int requestCode, int resultCode, final Intent data)
    {
        Logger.logInfo(TAG, ">>onActivityResult");
        try {
            // Any exception from result handling is logged and swallowed rather than reaching the
            // activity.
            if (this.activityResultHandler != null) this.activityResultHandler.handleActivityResult(requestCode, resultCode, data);
        }
        catch (Exception e) {
            Logger.logException(TAG, "onActivityResult - got exception", e);
        }
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Logger.logInfo(TAG, ">>onCreate for PictureViewFragment: savedInstanceState=" + savedInstanceState);
    }

    public void onDetach()
    {
        super.onDetach();
        Logger.logInfo(TAG, ">>onDetach for PictureViewFragment");
    }

    public void onPause()
    {
        super.onPause();
        AppGlobals.markActivity();
        Logger.logInfo(TAG, ">>onPause for PictureViewFragment");
        AppController.getInstance().unregister(this);
    }

    public void onResume()
    {
        super.onResume();
        AppGlobals.markActivity();
        Logger.logInfo(TAG, ">>onResume for PictureViewFragment");
        // Matched by unregister in onPause, so the registration lasts only while the fragment is
        // resumed.
        AppController.getInstance().register(
            this,
            SettingsViewHelper.class,
            new ComponentAdapter(this, 12));
    }

    public void onSaveInstanceState(Bundle paramBundle)
    {
        super.onSaveInstanceState(paramBundle);
        Logger.logInfo(TAG, ">>onSaveInstanceState for PictureViewFragment");
    }

    public void onStart()
    {
        super.onStart();
        Logger.logInfo(TAG, ">>onStart for PictureViewFragment");
    }

    public final static int INITIAL_VALUE = 0;
	private final static String TAG = "PictureViewFragment";

    //region PictureCaptureHost implementation

    @Override
    public void deliverResult(DelegateHolder paramResult)
    {
    	Logger.logInfo(TAG, ">>handleImageResult in Callback");
        // A null result is ignored and leaves imageLoaded and the preview unchanged.
        if (paramResult != null)
        {
            this.imageLoaded = true;
            // The holder's delegate must be a Bitmap, or this cast throws ClassCastException. The
            // activity's preview is set before the view updates.
            Bitmap bitmap = (Bitmap)paramResult.delegate;
            ((MainActivity)getActivity()).getPictureState().preview = bitmap;
            pictureView.updateBitmap(bitmap);
        }
    }
    //endregion
}
