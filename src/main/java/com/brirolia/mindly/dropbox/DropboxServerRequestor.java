package com.brirolia.mindly.dropbox;

import android.preference.PreferenceManager;

import com.brirolia.mindly.highlights.AppGlobals;
import com.dropbox.core.http.HttpRequestor;
import com.dropbox.core.http.StandardHttpRequestor;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;

/**
 * The HTTP requestor of the Dropbox client. The setting "dropbox_server", a base URL such as
 * http://127.0.0.1:8080, sends every call of the client to that server instead of Dropbox's api,
 * content and notify hosts, keeping the route; without it the SDK's standard requestor is used.
 */
public final class DropboxServerRequestor extends StandardHttpRequestor {
    public final String server;

    public DropboxServerRequestor(String server) {
        super(StandardHttpRequestor.Config.DEFAULT_INSTANCE);
        this.server = server;
    }

    public static HttpRequestor fromSettings() {
        String server = PreferenceManager.getDefaultSharedPreferences(AppGlobals.appContext).getString("dropbox_server", null);
        return server == null ? StandardHttpRequestor.INSTANCE : new DropboxServerRequestor(server);
    }

    @Override
    protected HttpURLConnection prepRequest(String url, Iterable<Header> headers, boolean streaming) throws IOException {
        URI uri = URI.create(url);
        String query = uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery();
        return super.prepRequest(server + uri.getRawPath() + query, headers, streaming);
    }
}
