package status;

import app.document.StorageClient;
import app.document.StorageListener;

/**
 * Tells listeners that a batch of storage work ended: loaded says whether it succeeded, message
 * holds the error text otherwise.
 */
public final class DocumentStatus implements StorageClient {
    public boolean loaded;
    public String message;

    @Override
    public void attachListener(StorageListener listener) {
        listener.onStatusChanged(message, loaded);
    }
}
