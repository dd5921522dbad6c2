/*
 * Callbacks for loading the index file and for downloading remote documents, where what the four
 * Object fields hold depends on the constructor and mode. A boolean result or a completed index
 * load clears busy and hands a StateLoadCallback either a mode-13 ModeCallback or null. Mode 2
 * checks a remote file's revision and starts the download only if it still matches. The default
 * value path records a downloaded document's revision, or handles a remote deletion, which can
 * remove the document's proxy from the index and notify listeners.
 */
package com.brirolia.mindly.dropbox;

import app.document.IdeaProxy;
import app.document.IndexDocument;
import app.document.PersistenceController;
import app.crashlytics.TagFilter;
import app.ideas2.ProxySection;
import app.util.AppController;
import app.util.BackgroundQueue;
import app.util.BooleanCallback;
import app.util.CompletionCallback;
import app.util.Logger;
import app.util.ValueCallback;

import java.io.File;
import java.util.Iterator;

public final class IndexUpdateCallback implements CompletionCallback, BooleanCallback, ValueCallback {
    public final int mode;
    public final Object state;
    public final Object key;
    public final Object path;
    public final Object manager;

    /**
     * Fixes mode 3, so onValue takes its default branch: state holds the manager whose state is
     * updated, key the remote path, path the document file name and manager the manager that sent
     * the message.
     */
    public IndexUpdateCallback(DropboxFolderManager manager, String key, String path, DropboxFolderManager delegate) {
        this.mode = 3;
        this.state = manager;
        this.key = key;
        this.path = path;
        this.manager = delegate;
    }

    /**
     * In mode 2, manager is the client, state the remote path given to the download task, path the
     * expected revision and key the callback that receives the download result.
     */
    public IndexUpdateCallback(Object manager, ValueCallback key, Object path, Object state, int mode) {
        this.mode = mode;
        this.manager = manager;
        this.key = key;
        this.path = path;
        this.state = state;
    }

    /**
     * On success the index file in path and the document in state are passed on in a mode-13
     * ModeCallback, and on failure null is passed; busy is cleared either way.
     */
    @Override
    public final void onResult(boolean success) {
        ((DropboxFolderManager) this.manager).state.busy = false;
        ((StateLoadCallback) this.key).loadIndexFile(success ? new ModeCallback((File) this.path, (IndexDocument) this.state, 13) : null);
    }

    @Override
    public final void onValue(Object obj) {
        switch (this.mode) {
            case 2: {
                PeekFileResponse resp = (PeekFileResponse) obj;
                ResultNotifier failure;
                // Each of the three failure cases (peek failed, no revision, revision changed) is
                // reported on the main thread through a ResultNotifier with its own code 0, 1 or
                // 2.
                if (!resp.success) {
                    failure = new ResultNotifier(this, 0);
                } else if (resp.rev == null) {
                    failure = new ResultNotifier(this, 1);
                } else if (resp.rev.equals((String) this.path)) {
                    // Remote revision is still the expected one, so the download can go ahead
                    DropboxClient2 client = (DropboxClient2) this.manager;
                    // The download runs on the Dropbox queue and reports straight to the key
                    // callback, with no notifier involved.
                    BackgroundQueue.getDropboxQueue().post(new DropboxTask(client, (String) this.state, (ValueCallback) this.key, 2));
                    return;
                } else {
                    failure = new ResultNotifier(this, 2);
                }
                BackgroundQueue.postToMain(failure);
                return;
            }
            default: {
                DownloadResponse resp = (DownloadResponse) obj;
                DropboxFolderManager manager = (DropboxFolderManager) this.state;
                DropboxFolderManagerState mState = manager.state;
                mState.waiting = false;
                mState.busy = false;
                String docFileName = (String) this.path;
                // A download counts only with result 1 and a revision; result 1 without a revision
                // changes no entry, but the status is still saved below.
                if (resp.result == 1 && resp.rev != null) {
                    FileInfo inputInfo = new FileInfo((String) this.key, resp.rev);
                    DocumentInfo docInfo = (DocumentInfo) mState.docInfos.get(docFileName);
                    // A new document gets an entry with only its input set, while a known one gets
                    // the new input and then whatever resolveConflict returns.
                    if (docInfo == null) {
                        mState.docInfos.put(docFileName, new DocumentInfo(inputInfo, null, null));
                    } else {
                        DocumentInfo newDocInfo = docInfo.withInput(inputInfo);
                        DocumentInfo preferredInfo = manager.resolveConflict(docFileName, newDocInfo);
                        mState.docInfos.put(docFileName, preferredInfo);
                    }
                } else if (resp.result == 2) {
                    DocumentInfo docInfo = (DocumentInfo) mState.docInfos.get(docFileName);
                    if (docInfo != null) {
                        FileInfo currentInfo = FileInfo.EMPTY;
                        FileInfo outputInfo = docInfo.output;
                        // Treated as deleted only when there is no output or the output equals
                        // FileInfo.EMPTY; otherwise the entry keeps its output with the revision
                        // cleared.
                        boolean isDeleted = outputInfo == null || outputInfo.equals(currentInfo);
                        if (isDeleted) {
                            mState.docInfos.put(docFileName, new DocumentInfo(null, currentInfo, null));
                            DropboxFolderManager currentManager = (DropboxFolderManager) this.manager;
                            AppController controller = manager.controller;
                            Logger.logInfo("PersistenceController", "Proxy at " + docFileName + " was deleted");
                            PersistenceController persistence = (PersistenceController) controller.state;
                            // Only the manager currently held by the persistence controller may
                            // remove proxies; messages from any other manager are ignored after
                            // docInfos has already been updated.
                            if (currentManager == persistence.state) {
                                // Remove the first proxy pointing at the deleted file from the index
                                boolean removed = false;
                                // The labeled break stops right after the removal, so the
                                // iterators are not advanced over the changed list, which would
                                // throw ConcurrentModificationException.
                                Iterator sectionIterator = persistence.proxyList.sections.iterator();
                                search:
                                while (sectionIterator.hasNext()) {
                                    ProxySection section = (ProxySection) sectionIterator.next();
                                    Iterator proxyIterator = section.proxies.iterator();
                                    while (proxyIterator.hasNext()) {
                                        IdeaProxy proxy = (IdeaProxy) proxyIterator.next();
                                        if (proxy.fileUrl.equals(docFileName)) {
                                            section.proxies.remove(proxy);
                                            removed = true;
                                            break search;
                                        }
                                    }
                                }
                                if (removed) {
                                    Logger.logInfo("PersistenceController", "CASE: The deleted proxy document " + docFileName + " found WAS ALREADY in INDEX document (normal case)");
                                    PersistenceController currentPersistence = (PersistenceController) controller.state;
                                    // Listeners get a TagFilter carrying the file name, and only
                                    // when the proxy list is complete.
                                    if (currentPersistence.hasCompleteProxyList) {
                                        TagFilter tf = new TagFilter();
                                        tf.tag = docFileName;
                                        currentPersistence.forEachListener(tf);
                                    }
                                } else {
                                    Logger.logInfo("PersistenceController", "CASE: Strange, we do not know this deleted proxy ");
                                }
                            } else {
                                Logger.logInfo("PersistenceController", "Got a message from state that is NOT current one. Ignoring.");
                            }
                        } else {
                            mState.docInfos.put(docFileName, new DocumentInfo(null, currentInfo, outputInfo.withRev(null)));
                        }
                    }
                }
                // Runs for every download response, whatever the result.
                manager.saveLocalStatus(null);
                return;
            }
        }
    }

    @Override
    public final void onComplete(IndexDocument indexDocument) {
        DropboxFolderManager manager = (DropboxFolderManager) this.manager;
        DropboxFolderManagerState mState = manager.state;
        mState.busy = false;
        StateLoadCallback callback = (StateLoadCallback) this.key;
        if (indexDocument != null) {
            callback.loadIndexFile(new ModeCallback((File) this.path, indexDocument, 13));
        } else {
            FileInfo fileInfo = (FileInfo) this.state;
            DocumentInfo indexInfo = mState.indexInfo;
            // Compares references, so output and current are cleared only if they are still the
            // very FileInfo object whose load failed, and are left alone if indexInfo was replaced
            // meanwhile.
            if (fileInfo == indexInfo.output) {
                mState.indexInfo = indexInfo.withOutput(null);
            }
            // Re-read after the possible replacement above, so the current check sees the updated
            // info.
            DocumentInfo currentIndexInfo = manager.state.indexInfo;
            if (fileInfo == currentIndexInfo.current) {
                manager.state.indexInfo = currentIndexInfo.withCurrent(null);
            }
            // A failed load is reported to the loader as null.
            callback.loadIndexFile(null);
        }
    }
}
