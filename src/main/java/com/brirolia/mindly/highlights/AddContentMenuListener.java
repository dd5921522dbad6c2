/*
 * Handles a click in a popup menu of content choices by comparing the item's title with localized
 * strings for selecting an image, taking a photo and adding a web link. The two picture choices
 * log an analytics event and ask PictureCaptureUtility to request camera permission for the
 * fragment's activity and SolarSystemView, each with its own callback. The web link choice stores
 * an action bundle on the fragment and opens MainActivity's idea editor.
 */
package com.brirolia.mindly.highlights;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.PopupMenu;

import app.util.AppController;
import app.util.Logger;
import com.brirolia.mindly.base.PictureCaptureUtility;

public final class AddContentMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final SolarSystemViewFragment fragment;

    public AddContentMenuListener(SolarSystemViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        Logger.logDebug("SolarSystemViewFragment", "--buttonPressed: onMenuItemClick with title=" + item.getTitle());
        // Matching works only while menu titles are built from the same keys and defaults; a title
        // that matches none of the three does nothing.
        boolean equals = item.getTitle().equals(AppGlobals.getLocalString("Choice.SelectImage", "Select image"));
        SolarSystemViewFragment solarSystemViewFragment = this.fragment;
        if (equals) {
            PictureCaptureUtility pictureCaptureUtility = solarSystemViewFragment.activityResultDispatcher;
            Activity activity = solarSystemViewFragment.getActivity();
            SolarSystemView solarSystemView = solarSystemViewFragment.mSolarSystemView;
            pictureCaptureUtility.getClass();
            Logger.logDebug("PictureCaptureUtility", ">>onSelectImage");
            AppGlobals.analyticsHolder.logEvent("ImagePicker");
            // Selecting an image passes an AppController callback, while taking a photo passes a
            // callback that also holds the target view.
            PictureCaptureUtility.requestCameraPermission(activity, solarSystemView, new AppController(pictureCaptureUtility, 16));
        } else if (item.getTitle().equals(AppGlobals.getLocalString("Choice.TakePhoto", "Take photo"))) {
            PictureCaptureUtility cameraCaptureUtility = solarSystemViewFragment.activityResultDispatcher;
            Activity cameraActivity = solarSystemViewFragment.getActivity();
            SolarSystemView cameraTargetView = solarSystemViewFragment.mSolarSystemView;
            cameraCaptureUtility.getClass();
            Logger.logDebug("PictureCaptureUtility", ">>onTakePhoto");
            AppGlobals.analyticsHolder.logEvent("Camera");
            PictureCaptureUtility.requestCameraPermission(cameraActivity, cameraTargetView, new androidx.fragment.app.DragOrPhotoCallback(cameraCaptureUtility, cameraTargetView));
        } else if (item.getTitle().equals(AppGlobals.getLocalString("Choice.AddWebLink", "Add web link"))) {
            // A new bundle replaces any earlier editing action, and the host activity must be a
            // MainActivity for the cast that opens the editor.
            solarSystemViewFragment.mIdeaEditingAction = new Bundle();
            solarSystemViewFragment.mIdeaEditingAction.putString("action", "new_web_link");
            ((MainActivity) solarSystemViewFragment.getActivity()).openIdeaEditor(solarSystemViewFragment.mIdeaEditingAction, null);
        }
        // The click is reported as handled even when no title matched.
        return true;
    }
}
