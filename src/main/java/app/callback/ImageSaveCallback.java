package app.callback;

import app.color.ContentHash;
import app.crashlytics.EventBundleHolder;
import app.util.AppController;
import app.util.BooleanCallback;
import app.util.Logger;

import com.brirolia.mindly.highlights.AppGlobals;
import com.brirolia.mindly.highlights.MainActivity;

/**
 * Told whether a picture was stored in the attachments under its hash. Once it was, the result of
 * the activity's editor that carries it (kind 7) goes out on the app's event bus, where the
 * screen that opened the editor applies it; when it wasn't, the user is told and nothing changes.
 */
public final class ImageSaveCallback implements BooleanCallback {
    public final MainActivity activity;
    public final EventBundleHolder result;
    public final ContentHash hash;
    public final int kind;

    public ImageSaveCallback(MainActivity activity, EventBundleHolder result, ContentHash hash, int kind) {
        this.activity = activity;
        this.result = result;
        this.hash = hash;
        this.kind = kind;
    }

    @Override
    public void onResult(boolean saved) {
        Logger.logInfo("MainActivity", ">>imageSaved: " + hash + " saved=" + saved);
        if (saved) {
            AppController.getInstance().post(result);
        } else {
            AppGlobals.showToast(AppGlobals.getLocalString("GenericErrorSituation:Message", "Something went wrong"));
        }
    }
}
