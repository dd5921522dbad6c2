/*
 * Parse callback for a loaded idea document. It passes the document's root idea to the selection
 * listener, then asks PersistenceController to update the document with a SolarSystemController
 * built for the fragment and proxy. The fields are typed Object and cast only in onParsed, so a
 * wrong type fails there with ClassCastException.
 */
package com.brirolia.mindly.highlights;

import app.document.IdeaDocument;
import app.document.IdeaProxy;
import app.document.PersistenceController;
import app.util.ParseCallback;
import com.brirolia.mindly.base.OnIdeaSelectedListener;

public final class IdeaLoadTask implements ParseCallback {
    public final Object owner;
    public final Object modifier;
    public final Object controller;
    public final Object idea;

    public IdeaLoadTask(Object owner, Object modifier, PersistenceController controller, IdeaProxy idea) {
        this.owner = owner;
        this.modifier = modifier;
        this.controller = controller;
        this.idea = idea;
    }

    @Override
    public final void onParsed(IdeaDocument proxyDoc) {
        IdeaListViewFragment projectListFragment = (IdeaListViewFragment) this.owner;
        OnIdeaSelectedListener ideaListener = (OnIdeaSelectedListener) this.modifier;
        PersistenceController pc = (PersistenceController) this.controller;
        IdeaProxy proxy = (IdeaProxy) this.idea;

        // A null document skips both the selection and the update.
        if (proxyDoc != null) {
            ideaListener.onIdeaSelected(proxyDoc.idea);
            pc.updateDocument(proxyDoc, new SolarSystemController(projectListFragment, proxy, proxyDoc, 0));
        }
    }
}
