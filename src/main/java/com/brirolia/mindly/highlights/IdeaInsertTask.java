/*
 * Runnable that places an idea into an existing document of the fragment's list after a limit
 * check. It proceeds when the installation is valid or the given proxy count is under 100;
 * otherwise it reports TOO_MANY_SUB_ELEMENTS to the fragment and completes with false. Modes 0 and
 * 1 hand the work to the fragment's copy method. Any other mode looks up the document at index,
 * fetches it through PersistenceController, and passes the move to a ProxyDocumentHandler along
 * with a CompletionRelay.
 */
package com.brirolia.mindly.highlights;

import app.color.Idea;
import app.document.IdeaProxy;
import app.document.PersistenceController;
import app.document.ProxyDocumentHandler;
import app.util.BooleanCallback;
import app.util.Logger;
import com.brirolia.mindly.base.ErrorTypes;

public final class IdeaInsertTask implements Runnable {

    public final int mode;
    public final Idea idea;
    public final Integer index;
    public final String sectionName;
    public final IdeaListViewFragment presenter;
    public final BooleanCallback onCompletion;
    public final int presenterProxiesSize;

    public IdeaInsertTask(int presenterProxiesSize, IdeaListViewFragment presenter, androidx.lifecycle.DelegateHolder onCompletion, String sectionName, Idea idea, Integer index, int mode) {
        this.mode = mode;
        this.presenterProxiesSize = presenterProxiesSize;
        this.presenter = presenter;
        this.onCompletion = onCompletion;
        this.sectionName = sectionName;
        this.idea = idea;
        this.index = index;
    }

    @Override
    public final void run() {
        // With an invalid installation, a count of 99 still passes and 100 is refused.
        if (AppGlobals.isInstallationValid() || this.presenterProxiesSize < 100) {
            // Modes 0 and 1 go through the fragment, any other mode moves the idea into the document at the index
            if (this.mode == 0 || this.mode == 1) {
                this.presenter.copyIdeaWithinDocument(this.index, this.idea, this.onCompletion, this.sectionName);
                return;
            }
            // Unboxing a null index throws NullPointerException here, so modes other than 0 and 1
            // need an index.
            int targetIndex = this.index;
            Logger.logInfo(IdeaListViewFragment.TAG, "CASE: We are moving an idea INSIDE idea document - at index " + targetIndex);
            PersistenceController controller = PersistenceController.getInstance();
            // Waiting starts before the fetch, and the relay's onResult is what ends it.
            this.presenter.startWaiting();
            String documentFileUrl = this.presenter.proxyData.get(targetIndex).fileUrl;
            CompletionRelay relay = new CompletionRelay(this.presenter, this.onCompletion, 3);
            Logger.logInfo("PersistenceController",
                    "CASE: We are moving an idea INSIDE idea document having fileURL =  " + documentFileUrl);
            IdeaProxy documentProxy = controller.findDocument(documentFileUrl);
            // The handler receives the relay, so its result reaches onCompletion only after the
            // fragment has stopped waiting.
            controller.fetchDocument(documentProxy.fileUrl, new ProxyDocumentHandler(controller, this.idea, documentFileUrl, this.sectionName, documentProxy, relay, 1));
            return;
        }
        Logger.logError(IdeaListViewFragment.TAG, "Element size limit reached");
        this.presenter.handleLimitReached(ErrorTypes.TOO_MANY_SUB_ELEMENTS);
        this.onCompletion.onResult(false);
    }
}
