/*
 * Receives storage events: proxy loads and saves, status text, errors, cancellation and
 * completion.
 */
package app.document;

public interface StorageListener {
    void onCancelled();

    void onDocumentLoaded(IdeaProxy proxy);

    void onFinished();

    void onError(String message);

    void onDocumentSaved(IdeaProxy proxy);

    void onStatusChanged(String text, boolean animate);
}
