/*
 * Immutable download outcome: a result code plus the server revision, which FileWorker sets only
 * together with result 1.
 */
package com.brirolia.mindly.dropbox;

public final class DownloadResponse {

    public final int result;
    public final String rev;

    @Override
    public final String toString() {
        return "{DownloadResponse: result=" + android.support.v4.media.StringHelpers.resultName(result) + " rev=" + rev + "}";
    }


    public DownloadResponse(int result, String rev) {
        this.result = result;
        this.rev = rev;
    }
}
