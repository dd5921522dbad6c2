package androidx.fragment.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;

import app.color.Idea;
import app.util.BooleanCallback;
import app.util.Logger;
import app.util.ResultCallback;

import com.brirolia.mindly.base.DragOperationController;
import com.brirolia.mindly.base.PictureCaptureHost;
import com.brirolia.mindly.base.PictureCaptureUtility;
import com.brirolia.mindly.highlights.AppGlobals;

/**
 * Two callbacks that the shrinker merged, one per constructor.
 * <p>
 * Drag (owner, callback): gets the root idea of the document a drag started in and hands the
 * dragged idea, found in it by the dragged view's identifier, to the drag's callback; null when the
 * document or the idea is not there.
 * <p>
 * Take photo (capture, view), once the camera permission is answered: when it was granted, the
 * camera app is asked for a photo written to a new file of the app's pictures folder
 * (PictureCaptureUtility's pending file), and its result comes back to the capture host with
 * request code 34672. A denial changes nothing.
 */
public final class DragOrPhotoCallback implements ResultCallback, BooleanCallback {
    /** The authority of the app's file provider, which lends the new file to the camera app. */
    public static final String FILE_PROVIDER_AUTHORITY = "com.brirolia.mindly.pictures";

    public final Object owner;
    public final Object callback;
    public final PictureCaptureUtility capture;
    public final View view;

    public DragOrPhotoCallback(Object owner, Object callback) {
        this.owner = owner;
        this.callback = callback;
        this.capture = null;
        this.view = null;
    }

    public DragOrPhotoCallback(PictureCaptureUtility capture, View view) {
        this.owner = null;
        this.callback = null;
        this.capture = capture;
        this.view = view;
    }

    @Override
    public void onEvent(Idea root) {
        DragOperationController controller = (DragOperationController) owner;
        Idea idea = null;
        if (root != null && controller.draggedIdeaView != null) {
            idea = root.findDescendant(controller.draggedIdeaView.ideaId);
        }
        ((ResultCallback) callback).onEvent(idea);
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
