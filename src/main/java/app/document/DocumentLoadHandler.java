/*
 * Finishes loading an idea document into the controller's state. A parsed document becomes a proxy
 * put at the front of the first section whose identifier matches the given section name; the proxy
 * list is then saved, the file URL is dropped from the scheduler's pending map and the loaded idea
 * is stored. The document, or null on failure, is always passed on to the wrapped callback.
 */
package app.document;


import app.ideas2.ProxySection;
import app.libraryinfo.ComponentAdapter;
import app.util.Logger;
import app.util.ParseCallback;


import java.util.HashMap;


public final class DocumentLoadHandler implements ParseCallback {
    /**
     * Holds the ParseCallback that receives the final result, despite its name.
     */
    public final Object bitmap;
    public final Object source;
    public final Object metadata;
    public final int flags;

    public DocumentLoadHandler(PersistenceController source, String metadata, ParseCallback bitmap) {
        this.source = source;
        this.metadata = metadata;
        // Always 0, so the new proxy is inserted at the head of the matching section.
        this.flags = 0;
        this.bitmap = bitmap;
    }

    @Override
    public final void onParsed(IdeaDocument document) {
        Object callback = this.bitmap;
        ParseCallback parseCallback;
        if (document != null) {
            IdeaProxy proxy = new IdeaProxy();
            proxy.updateFrom(document);
            proxy.section = (String) this.metadata;
            PersistenceController controller = (PersistenceController) this.source;
            for (ProxySection section : controller.proxyList.sections) {
                s5.PooledHelpers.checkNotNull(section);
                int found;
                if (section.header.identifier.equals(proxy.section)) {
                    section.proxies.add(this.flags, proxy);
                    found = 1;
                } else {
                    found = 0;
                }
                // Only the first matching section receives the proxy; the loop stops as soon as
                // found is set.
                if (found != 0) {
                    break;
                }
            }
            // The list is saved even when no section matched, in which case it is saved unchanged.
            controller.saveIdeaProxyList();
            ComponentAdapter scheduler = controller.scheduler;
            String fileUrl = document.fileUrl;
            ((HashMap) scheduler.target).remove(fileUrl);
            controller.scheduler.storeLoadedIdea(document.idea, document.fileUrl);
            parseCallback = (ParseCallback) callback;
        } else {
            Logger.logError("PersistenceController", "ERROR: Failed to create idea document");
            parseCallback = (ParseCallback) callback;
            // Null is passed on so the caller sees the failure.
            document = null;
        }
        parseCallback.onParsed(document);
    }
}
