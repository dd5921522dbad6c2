package app.callback;

import android.graphics.Bitmap;

import app.color.ContentHash;
import app.color.Idea;
import app.util.ResultCallback;

/**
 * Applies the web page the user kept to a link idea: its address, and the picture of the page
 * stored under its hash.
 */
public final class WebLinkResult implements ResultCallback {
    public final String url;
    public final Bitmap picture;
    public final ContentHash hash;

    public WebLinkResult(String url, Bitmap picture, ContentHash hash) {
        this.url = url;
        this.picture = picture;
        this.hash = hash;
    }

    @Override
    public void onEvent(Idea idea) {
        idea.webLink.url = url;
        idea.setImage(picture, hash);
    }
}
