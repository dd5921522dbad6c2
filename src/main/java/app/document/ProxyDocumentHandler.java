/*
 * Finishes adding a duplicate of an idea under a fetched document. A fetched document gets a copy
 * of the model as a new child, the proxy is refreshed from the document, and the document is
 * written back through the controller. Kind 0 lets the caller's callback hear the write result,
 * while other kinds route it through a ComponentAdapter that wraps this handler; a missing
 * document is logged and reported as false.
 */
package app.document;

import app.color.Idea;
import app.libraryinfo.ComponentAdapter;
import app.util.BooleanCallback;
import app.util.Logger;
import app.util.ParseCallback;


public final class ProxyDocumentHandler implements ParseCallback {
    public final int kind;
    public final PersistenceController owner;
    public final Idea model;
    public final String name;
    public final String tag;
    public final IdeaProxy proxy;
    public final BooleanCallback callback;

    public ProxyDocumentHandler(PersistenceController owner, Idea model, String name, String tag, IdeaProxy proxy, BooleanCallback callback, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.model = model;
        this.name = name;
        this.tag = tag;
        this.proxy = proxy;
        this.callback = callback;
    }

    @Override
    public final void onParsed(IdeaDocument document) {
        int kind = this.kind;
        BooleanCallback callback = this.callback;
        PersistenceController owner = this.owner;
        Idea model = this.model;
        String tag = this.tag;
        String name = this.name;
        IdeaProxy proxy = this.proxy;
        switch (kind) {
            case 0:
                if (document != null) {
                    // The duplicate flag is true only when name and tag are equal strings.
                    Idea idea = model.duplicate(name.equals(tag));
                    document.idea.addChild(idea);
                    // The proxy is refreshed after the child is added, so it reflects the changed
                    // document.
                    proxy.updateFrom(document);
                    owner.updateDocument(document, callback);
                } else {
                    Logger.logInfo("PersistenceController", "ERROR: We could not fetch document for proxy " + proxy);
                    if (callback != null) {
                        callback.onResult(false);
                    }
                }
                return;
            default:
                if (document != null) {
                    Idea idea = model.duplicate(name.equals(tag));
                    document.idea.addChild(idea);
                    proxy.updateFrom(document);
                    // The write result goes to an adapter around this handler instead of straight
                    // to the callback.
                    owner.updateDocument(document, new ComponentAdapter(this, 19));
                } else {
                    Logger.logInfo("PersistenceController", "ERROR: We could not fetch document for proxy " + proxy);
                    // A null callback means the failure is only logged.
                    if (callback != null) {
                        callback.onResult(false);
                    }
                }
                return;
        }
    }
}
