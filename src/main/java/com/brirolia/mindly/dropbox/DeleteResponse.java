/*
 * Immutable carrier of a delete outcome code, which toString formats through
 * StringHelpers.resultName.
 */
package com.brirolia.mindly.dropbox;

public final class DeleteResponse {

    public final int result;

    @Override
    public final String toString() {
        return "{DeleteResponse: result=" + android.support.v4.media.StringHelpers.resultName(result) + "}";
    }


    public DeleteResponse(int result) {
        this.result = result;
    }
}
