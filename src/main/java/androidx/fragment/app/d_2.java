package androidx.fragment.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;

import app.util.BooleanCallback;
import app.util.Logger;

import com.brirolia.mindly.base.PictureCaptureHost;
import com.brirolia.mindly.base.PictureCaptureUtility;
import com.brirolia.mindly.highlights.AppGlobals;

/**
 * Take photo, once the camera permission is answered: when it was granted, the camera app is
 * asked for a photo written to a new file of the app's pictures folder (PictureCaptureUtility's
 * pending file), and its result comes back to the capture host with request code 34672. A denial
 * changes nothing.
 */
public final class d_2 implements BooleanCallback {
    /** The authority of the app's file provider, which lends the new file to the camera app. */
    public static final String FILE_PROVIDER_AUTHORITY = "com.brirolia.mindly.pictures";

    public final PictureCaptureUtility capture;
    public final View view;

    public d_2(PictureCaptureUtility capture, View view) {
        this.capture = capture;
        this.view = view;
    }

    @Override
    public void onResult(boolean granted) {
        if (!granted) {
            return;
        }
        PictureCaptureHost host = (PictureCaptureHost) capture.callbackRef.get();
        Activity activity = host.getActivity();
        try {
            File file = PictureCaptureUtility.createImageFile(capture, activity);
            Uri uri = FileProvider.getUriForFile(activity, FILE_PROVIDER_AUTHORITY, file);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            host.startActivityForResult(intent, 34672);
        } catch (Exception e) {
            Logger.logException("PictureCaptureUtility", "Could not start the camera", e);
            AppGlobals.showToast(AppGlobals.getLocalString("GenericErrorSituation:Message", "Something went wrong"));
        }
    }
}
