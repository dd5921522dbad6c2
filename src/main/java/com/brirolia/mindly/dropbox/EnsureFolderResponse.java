/*
 * Immutable folder-creation outcome; DropboxTask sets 1 when the folder was created or the path
 * conflicted, otherwise 4.
 */
package com.brirolia.mindly.dropbox;

public final class EnsureFolderResponse {

    public final int result;

    @Override
    public final String toString() {
        return "{EnsureFolderResponse: result=" + android.support.v4.media.StringHelpers.resultName(result) + "}";
    }


    public EnsureFolderResponse(int result) {
        this.result = result;
    }
}
