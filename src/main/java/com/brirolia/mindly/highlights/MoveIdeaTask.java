package com.brirolia.mindly.highlights;

import java.util.Iterator;

import app.color.Idea;
import app.document.CreateDocumentHandler;
import app.document.IdeaProxy;
import app.document.PersistenceController;
import app.document.SwapRequest;
import app.ideas.InsertionPoint;
import app.ideas2.ProxySection;
import app.util.BooleanCallback;
import app.util.Logger;
import com.brirolia.mindly.base.ErrorTypes;

/**
 * Moves an idea to an insertion point in the document list, or (made with a mode) puts a copy of it
 * there as a new document. Each exit below either reports a result or hands the relay to a handler
 * that will.
 */
public final class MoveIdeaTask implements Runnable {
    public final IdeaListViewFragment presenter;
    public final boolean insertBefore;
    public final BooleanCallback onCompletion;
    public final String fileUrl;
    public final Idea idea;
    public final InsertionPoint insertionPoint;
    /**
     * -1 moves the idea; 0 and 1 copy it (1 for an idea dragged from a document, 0 for one dropped
     * beside its origin or from no document).
     */
    public int mode = -1;

    public MoveIdeaTask(IdeaListViewFragment ownerFragment, boolean insertBefore, androidx.lifecycle.DelegateHolder onCompletion, String ideaFileURL, Idea idea, InsertionPoint insertionPoint) {
        this.presenter = ownerFragment;
        this.insertBefore = insertBefore;
        this.onCompletion = onCompletion;
        this.fileUrl = ideaFileURL;
        this.idea = idea;
        this.insertionPoint = insertionPoint;
    }

    /**
     * A task that puts a copy of the idea at the insertion point as a new document; the new document
     * counts against the document limit with all the others.
     */
    public MoveIdeaTask(IdeaListViewFragment ownerFragment, androidx.lifecycle.DelegateHolder onCompletion, String ideaFileURL, Idea idea, InsertionPoint insertionPoint, int mode) {
        this(ownerFragment, true, onCompletion, ideaFileURL, idea, insertionPoint);
        this.mode = mode;
    }

    @Override
    public final void run() {
        // When inserting after, one fewer proxy is counted. With 10 proxies and insertBefore
        // false, isAllowedForLevel gets 9. If refused, waiting never starts, so onCompletion is
        // called directly.
        if (AppGlobals.isAllowedForLevel(this.presenter.proxyData.size() - (this.insertBefore ? 0 : 1))) {
            if (this.mode >= 0) {
                this.presenter.insertCopiedIdeaBefore(this.idea, this.insertionPoint, this.onCompletion);
                return;
            }
            InsertionPoint insertionPoint = this.insertionPoint;
            Logger.logInfo(IdeaListViewFragment.TAG, "CASE: We are moving an idea BEFORE idea document - at index " + insertionPoint);
            PersistenceController controller = PersistenceController.getInstance();
            this.presenter.startWaiting();
            String targetSection = insertionPoint.section;
            int targetIndex = insertionPoint.index;
            // The relay ends the waiting state before forwarding the result. Every exit after
            // startWaiting must go through the relay, not onCompletion.
            CompletionRelay relay = new CompletionRelay(this.presenter, this.onCompletion, 1);
            Logger.logInfo("PersistenceController",
                    "CASE: We are moving an idea document into index " + targetIndex + " at section " + targetSection + " from ideaFileURL="
                    + this.fileUrl + " idea=" + this.idea.text);
            // Find the section and proxy that hold the document with the given file URL
            Iterator sectionIterator = controller.proxyList.sections.iterator();
            IdeaProxy movedProxy = null;
            ProxySection movedSection = null;
            boolean found = false;
            // The labelled break leaves both loops at the first match. If two proxies share a file
            // URL, the first in section order is the one moved.
            search:
            while (sectionIterator.hasNext()) {
                ProxySection section = (ProxySection) sectionIterator.next();
                Iterator proxyIterator = section.proxies.iterator();
                while (proxyIterator.hasNext()) {
                    IdeaProxy proxy = (IdeaProxy) proxyIterator.next();
                    if (proxy.fileUrl.equals(this.fileUrl)) {
                        movedSection = section;
                        movedProxy = proxy;
                        found = true;
                        break search;
                    }
                }
            }
            // If no proxy has this file URL, the move fails and nothing is changed.
            if (!found) {
                relay.onResult(false);
                return;
            }
            // An idea with a parent is not a top-level document, so a position swap cannot move
            // it. A copy is created as a new document, and the handler also gets the original idea
            // and file URL.
            if (this.idea.getParent() != null) {
                Idea copy = this.idea.copy(false);
                Logger.logInfo("PersistenceController",
                        "CASE: We are moving an idea which is not a document - our strategy is copy followed by remove");
                Logger.logInfo("PersistenceController", "About to call createDocument()");
                controller.state.createDocument(copy, new CreateDocumentHandler(controller, targetSection, targetIndex, this.fileUrl, this.idea, relay, copy));
                return;
            }
            Logger.logInfo("PersistenceController",
                    "CASE: We are moving a top level idea document - only swap of position needed");
            SwapRequest request = new SwapRequest();
            request.proxy = movedProxy;
            request.section = movedSection;
            request.targetSection = targetSection;
            request.targetIndex = targetIndex;
            // The document list is saved only when the swap reports success.
            if (controller.proxyList.swap(request)) {
                controller.saveIdeaProxyList();
                relay.onResult(true);
                return;
            }
            relay.onResult(false);
            return;
        }
        Logger.logError(IdeaListViewFragment.TAG, "Document limit reached");
        this.presenter.handleLimitReached(ErrorTypes.TOO_MANY_DOCUMENTS);
        this.onCompletion.onResult(false);
    }
}
