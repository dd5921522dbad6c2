package app.document;

import android.graphics.Bitmap;

import app.ideas2.IdeaCallback;
import app.ideas2.ProxySection;
import app.libraryinfo.ComponentAdapter;
import app.util.Logger;
import app.util.ParseCallback;

import images.DragDelegate;
import images.LoadOrigin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import streams.DataSource;

public final class DocumentLoadHandler implements ParseCallback {
    public final Object bitmap;
    public final Object source;
    public final Object metadata;
    public final int flags;

    public DocumentLoadHandler(Bitmap bitmap, DataSource source, LoadOrigin metadata, int flags) {
        // Exactly one of bitmap and source must be non-null. Passing both, or neither, throws
        // AssertionError.
        if ((bitmap != null ? 1 : 0) == (source == null ? 0 : 1)) {
            throw new AssertionError();
        }
        this.bitmap = bitmap;
        this.source = source;
        StringBuilder builder = DragDelegate.sharedBuilder;
        this.metadata = metadata;
        this.flags = flags;
    }

    public DocumentLoadHandler(DataSource source, LoadOrigin metadata) {
        // The null check runs before the delegated constructor's assertion.
        this(null, Objects.requireNonNull(source, "source == null"), metadata, 0);
        StringBuilder builder = DragDelegate.sharedBuilder;
    }

    /**
     * Here the fields hold the controller, the section name and the callback, and no assertion is
     * made.
     */
    public DocumentLoadHandler(PersistenceController source, String metadata, IdeaCallback bitmap) {
        this.source = source;
        this.metadata = metadata;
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
            // The proxy goes into the first section whose name matches, at index flags; an index
            // past the section size throws. If no section matches, nothing is inserted, but the
            // list is still saved.
            for (ProxySection section : (ArrayList<ProxySection>) controller.proxyList.sections) {
                s5.j_2.p(section);
                int found;
                if (section.header.name.equals(proxy.section)) {
                    section.proxies.add(this.flags, proxy);
                    found = 1;
                } else {
                    found = 0;
                }
                if (found != 0) {
                    break;
                }
            }
            controller.saveIdeaProxyList();
            ComponentAdapter scheduler = controller.scheduler;
            String fileUrl = document.fileUrl;
            ((HashMap) scheduler.target).remove(fileUrl);
            controller.scheduler.storeLoadedIdea(document.idea, document.fileUrl);
            parseCallback = (ParseCallback) callback;
        } else {
            Logger.logError("PersistenceController", "ERROR: Failed to create idea document");
            // The callback still runs on failure and receives null.
            parseCallback = (ParseCallback) callback;
            document = null;
        }
        parseCallback.onParsed(document);
    }
}
