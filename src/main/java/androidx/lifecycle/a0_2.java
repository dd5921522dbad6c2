package androidx.lifecycle;

import app.document.IdeaProxy;
import app.document.StorageClient;
import app.document.StorageListener;

/**
 * Multi-role adapter: each constructor stores one object in delegate, and each method casts
 * delegate to the type it needs, so a method only works on an instance built around that type and
 * otherwise throws ClassCastException.
 */
public class a0_2 implements StorageClient {

    public Object delegate;

    public a0_2(Object obj) {
        this.delegate = obj;
    }

    @Override
    public void attachListener(StorageListener listener) {
    	listener.onDocumentSaved((IdeaProxy)delegate);
    }
}
