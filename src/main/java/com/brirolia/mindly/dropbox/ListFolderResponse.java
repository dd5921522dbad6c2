/*
 * Immutable listing outcome: a result code plus a raw ArrayList of entries, which may be null.
 */
package com.brirolia.mindly.dropbox;

import java.util.ArrayList;

public final class ListFolderResponse {

    public final int result;
    public final ArrayList entries;

    @Override
    public final String toString() {
        // Reports the entry count only when the list is present, so a null list is not
        // dereferenced.
        return ((entries != null) ? ("{ListFolderResponse: result=" + android.support.v4.media.StringHelpers.resultName(result) + " entries.size=" + entries.size() + "}") : ("{ListFolderResponse: result=" + android.support.v4.media.StringHelpers.resultName(result) + "}"));
    }


    public ListFolderResponse(int result, ArrayList entries) {
        this.result = result;
        this.entries = entries;
    }
}
