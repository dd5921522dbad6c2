/*
 * Single-method callback that receives one IdeaDocument on each call.
 */
package app.util;

import app.document.IdeaDocument;

public interface ParseCallback {
    void onParsed(IdeaDocument ideaDocument);
}
