/*
 * Reacts to popup menu choices by comparing the item title with localized labels. The select-image
 * and take-photo choices each log a screen view and request camera permission, differing in the
 * callback given to that request. Any other title does nothing.
 */
package com.brirolia.mindly.base;

import android.app.Activity;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.fragment.app.DragOrPhotoCallback;
import com.brirolia.mindly.highlights.AppGlobals;
import app.util.AppController;
import app.util.Logger;

/**
  Function to take (in this case system) action based on what the user indicated with the popup menu.
 */

public final class PictureMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    public final PictureCaptureUtility capture;
	public final Activity activity;
	/**
	 * Stored as a plain ViewGroup and passed on as the view the permission snackbar attaches to.
	 */
	public final ViewGroup container;

	public PictureMenuItemListener(PictureCaptureUtility capture, Activity activity, PictureView container) {
		this.capture = capture;
		this.activity = activity;
		this.container = container;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {

        Logger.logInfo("PictureCaptureUtility", "--buttonPressed: onMenuItemClick with title=" + item.getTitle());

        // Titles are matched by text, so the menu must be filled from the same getLocalString keys
        // and defaults, or neither branch matches.
        if (item.getTitle().equals(AppGlobals.getLocalString("Choice.SelectImage", "Select image"))) {

            Logger.logInfo("PictureCaptureUtility", ">>onSelectImage");
            AppGlobals.analyticsHolder.logScreenView("ImagePicker");

            PictureCaptureUtility.requestCameraPermission(activity, container, new AppController(capture, 16));
        } // if (item.getTitle().equals("Select image"))


        else if (item.getTitle().equals(AppGlobals.getLocalString("Choice.TakePhoto", "Take photo"))) {

            Logger.logInfo("PictureCaptureUtility", ">>onTakePhoto");

            AppGlobals.analyticsHolder.logScreenView("Camera");
            PictureCaptureUtility.requestCameraPermission(activity, container, new DragOrPhotoCallback(capture, container));
        } // if (item.getTitle().equals("Take photo"))

        // Returns true for every title, including unmatched ones.
        return true;

    } // onMenuItemClick(...)

}
