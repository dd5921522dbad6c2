/*
 * Single-method callback that is handed one IndexDocument per call.
 */
package app.util;

import app.document.IndexDocument;

public interface CompletionCallback {
    void onComplete(IndexDocument indexDocument);
}
