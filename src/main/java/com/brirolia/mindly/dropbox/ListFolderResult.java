/*
 * Pairs a folder listing response with its cursor; ListFolderTask leaves the cursor null when
 * listing fails.
 */
package com.brirolia.mindly.dropbox;

public final class ListFolderResult {
    public final ListFolderResponse result;
    public final String cursor;

    public ListFolderResult(ListFolderResponse result, String cursor) {
        this.result = result;
        this.cursor = cursor;
    }
}
