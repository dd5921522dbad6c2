/*
 * Handles the parsed result of creating a document for an idea. A parsed document is wrapped in a
 * new proxy placed in the named section at the given position; when a section accepts it, the idea
 * identified by the label and the model's identifier is deleted and the callback is handed to that
 * deletion. When no section matches or parsing gave null, the callback, if present, gets false.
 */
package app.document;

import app.color.Idea;
import app.util.BooleanCallback;
import app.util.Logger;
import app.util.ParseCallback;


public final class CreateDocumentHandler implements ParseCallback {
    public final PersistenceController owner;
    public final String name;
    public final int position;
    public final String label;
    public final Idea model;
    public final BooleanCallback callback;
    public final Idea idea;

    public CreateDocumentHandler(PersistenceController owner, String name, int position, String label, Idea model, BooleanCallback callback, Idea idea) {
        this.owner = owner;
        this.name = name;
        this.position = position;
        this.label = label;
        this.model = model;
        this.callback = callback;
        this.idea = idea;
    }

    @Override
    public final void onParsed(IdeaDocument document) {
        BooleanCallback callback = this.callback;
        if (document != null) {
            IdeaProxy proxy = new IdeaProxy();
            proxy.updateFrom(document);
            proxy.section = this.name;
            PersistenceController owner = this.owner;
            DocumentInsertFilter filter = new DocumentInsertFilter(proxy, this.position);
            // On a match the method returns here, so the false report below is reached only when
            // no section took the proxy.
            if (owner.proxyList.findAndApply(filter)) {
                String secondary = this.model.identifier;
                owner.deleteIdea(this.label, secondary, callback);
                return;
            }
            if (callback == null) {
                return;
            }
        } else {
            Logger.logInfo("PersistenceController", "ERROR: We could not create document for idea " + this.idea + " into storage. What next?");
            if (callback == null) {
                return;
            }
        }
        callback.onResult(false);
    }
}
