/*
 * Declares what the sharing fragment needs from its activity: finding or requesting a document by
 * file URL, and closing a fragment.
 */
package app.export;

import android.app.Fragment;

import app.document.IdeaDocument;
import app.util.ParseCallback;

public interface SharingHost2 {
    IdeaDocument findIdeaDocument(String fileUrl);

    void requestIdeaDocument(String fileUrl, ParseCallback callback);

    void onPleaseCloseFragment(Fragment fragment);
}
