/*
 * Handles the parsed result of creating a document by adding a proxy for it to the controller's
 * proxy list and saving that list. Parse failure is logged, and both outcomes end in exactly one
 * report to the callback.
 */
package app.document;

import app.color.Idea;
import app.util.BooleanCallback;
import app.util.Logger;
import app.util.ParseCallback;


public final class CreateDocumentResultHandler implements ParseCallback {
    public final PersistenceController owner;
    public final String name;
    public final int position;
    /**
     * Must not be null: onResult is called on it on both paths without a check.
     */
    public final BooleanCallback callback;
    public final Idea idea;

    public CreateDocumentResultHandler(PersistenceController owner, String name, int position, BooleanCallback callback, Idea idea) {
        this.owner = owner;
        this.name = name;
        this.position = position;
        this.callback = callback;
        this.idea = idea;
    }

    @Override
    public final void onParsed(IdeaDocument document) {
        BooleanCallback callback = this.callback;
        boolean success;
        if (document != null) {
            IdeaProxy proxy = new IdeaProxy();
            proxy.updateFrom(document);
            proxy.section = this.name;
            PersistenceController owner = this.owner;
            // The proxy goes in at the stored position inside the section named by name.
            DocumentInsertFilter filter = new DocumentInsertFilter(proxy, this.position);
            // The list is saved and true is reported only when a section matched.
            success = owner.proxyList.findAndApply(filter);
            if (success) {
                owner.saveIdeaProxyList();
            }
        } else {
            Logger.logInfo("PersistenceController", "ERROR: We could not create document for idea " + this.idea + " into storage. What next?");
            success = false;
        }
        callback.onResult(success);
    }
}
