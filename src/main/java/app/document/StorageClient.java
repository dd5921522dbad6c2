/*
 * Lets a storage listener be attached to a storage client.
 */
package app.document;

public interface StorageClient {
    void attachListener(StorageListener listener);
}
