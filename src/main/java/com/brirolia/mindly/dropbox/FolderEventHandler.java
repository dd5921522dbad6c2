/*
 * Callback and event handler for the folder manager's sync state, with the mode fixed at
 * construction choosing which response it handles. Boolean results finish status initialization,
 * reset attachment sync or only clear busy. Values cover attachment downloads, folder listings and
 * folder creation. Account events switch the connected flag and syncPhase and report phase changes
 * to the controller.
 */
package com.brirolia.mindly.dropbox;

import app.util.EventHandler;
import app.util.BooleanCallback;
import app.util.Logger;
import app.util.ValueCallback;
import com.brirolia.mindly.highlights.AppGlobals;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

public final class FolderEventHandler implements ValueCallback, EventHandler, BooleanCallback {
    public final int mode;
    public final DropboxFolderManager manager;

    public FolderEventHandler(DropboxFolderManager dropboxFolderManager, int n) {
        this.mode = n;
        this.manager = dropboxFolderManager;
    }

    @Override
    public final void onResult(boolean success) {
        switch (this.mode) {
            // The result is ignored: busy is cleared and attachment sync restarts as NeedsSync
            // either way.
            case 2: {
                DropboxFolderManagerState mState = this.manager.state;
                mState.busy = false;
                mState.attachmentSync = AttachmentSyncState.NeedsSync;
                return;
            }
            case 4: {
                // On failure busy stays set and statusLoaded stays false, which the log reports as
                // remaining pending.
                if (success) {
                    DropboxFolderManagerState mState = this.manager.state;
                    mState.busy = false;
                    mState.statusLoaded = true;
                    // Documents to move are the .mndl files in the app's private files directory.
                    mState.filesToMove = DropboxFolderManager.listFilesWithSuffix(AppGlobals.appContext.getFilesDir(), ".mndl");
                    File imagesDir = new File(AppGlobals.appContext.getFilesDir(), "attachments");
                    // Creates the attachments directory if it is missing before listing it; the
                    // result of mkdir is ignored.
                    imagesDir.mkdir();
                    HashSet attachments = DropboxFolderManager.listFilesWithSuffix(imagesDir, null);
                    this.manager.state.attachmentsToMove = attachments;
                } else {
                    Logger.logError("DropboxFolderManager", "--action_initializeFolderStatus: saveOrCreateLocalStatus FAILED - will REMAIN pending forever.");
                }
                return;
            }
            default:
                Logger.logInfo("DropboxFolderManager", "--action_resolveIndexFileState: Resolved silently index document (no notifications)");
                this.manager.state.busy = false;
                return;
        }
    }

    @Override
    public final void onValue(Object obj) {
        switch (this.mode) {
            case 0: {
                DownloadResponse response = (DownloadResponse) obj;
                DropboxFolderManagerState mState = this.manager.state;
                mState.waiting = false;
                // Result 1 moves on to CheckDownloadNeed, and anything else marks sync as failed.
                mState.attachmentSync = response.result == 1 ? AttachmentSyncState.CheckDownloadNeed : AttachmentSyncState.SyncFailed;
                return;
            }
            // Modes 1 and 5 share onListFolderResult, which separates them again by mode.
            case 1:
                onListFolderResult((ListFolderResponse) obj);
                return;
            case 5:
                onListFolderResult((ListFolderResponse) obj);
                return;
            default: {
                // Every mode not named above reads the value as a folder-creation response;
                // attachments are enabled only when result is 1, while both flags are cleared
                // regardless.
                EnsureFolderResponse ensureResponse = (EnsureFolderResponse) obj;
                DropboxFolderManagerState mState = this.manager.state;
                mState.waiting = false;
                mState.busy = false;
                if (ensureResponse.result == 1) {
                    mState.attachmentsEnabled = true;
                }
                return;
            }
        }
    }

    public final void onListFolderResult(ListFolderResponse listResponse) {
        switch (this.mode) {
            case 1: {
                this.manager.state.waiting = false;
                Logger.logInfo("DropboxFolderManager", "action_listDropboxAttachment: listFolderContents response=" + listResponse);
                DropboxFolderManagerState mState = this.manager.state;
                if (listResponse.result == 1) {
                    HashSet<String> set = new HashSet<>();
                    for (Object metadata : listResponse.entries) {
                        // Only file entries count, and each is reduced to the text after its last
                        // slash, so "/a/b.png" becomes "b.png" and a name with no slash is kept
                        // whole.
                        if (metadata instanceof FileMetadata) {
                            String docFileName = ((FileMetadata) metadata).path;
                            int searchOffset = docFileName.lastIndexOf("/");
                            if (searchOffset >= 0) {
                                docFileName = docFileName.substring(searchOffset + 1);
                            }
                            set.add(docFileName);
                        }
                    }
                    // Replaces the previous set entirely rather than adding to it.
                    mState.remoteAttachments = set;
                    mState.attachmentSync = AttachmentSyncState.CheckDownloadNeed;
                } else {
                    // On failure the previous remoteAttachments set is kept.
                    mState.attachmentSync = AttachmentSyncState.SyncFailed;
                    Logger.logInfo("DropboxFolderManager", "action_listDropboxAttachments: listFolderContents FAILED - will try only based on request");
                }
                return;
            }
            default: {
                DropboxFolderManagerState mState = this.manager.state;
                mState.waiting = false;
                // forceListing is cleared even when the listing fails, so a failed listing does
                // not force another one.
                mState.forceListing = false;
                if (listResponse.result == 1) {
                    ArrayList entries = listResponse.entries;
                    // New remote entries are ingested before local documents missing from the
                    // listing are marked, and listed is set only after the status save is
                    // requested.
                    DropboxFolderManager.ingestRemoteEntries(this.manager, entries);
                    DropboxFolderManager.markMissingLocalDocumentsForCheck(this.manager, entries);
                    this.manager.saveLocalStatus(null);
                    this.manager.state.listed = true;
                } else {
                    Logger.logError("DropboxFolderManager", "--action_listDropboxContents: listFolderContents FAILED - will try again later");
                }
                return;
            }
        }
    }

    @Override
    public final void handleEvent(Object event) {
        switch (this.mode) {
            case 6: {
                // Account events are ignored while the manager is not active.
                if (this.manager.isActive()) {
                    Logger.logInfo("DropboxFolderManager", "--enterState: DropboxAccountEvent.InvalidAccessToken: We got event = " + event + " our last communicated status = " + kotlin.reflect.jvm.internal.impl.serialization.deserialization.StringHelpers.syncStatusName(this.manager.syncPhase));
                    this.manager.state.connected = false;
                    // An invalid token always reports phase 3, even if that phase was already
                    // reported.
                    this.manager.syncPhase = 3;
                    this.manager.controller.onStatusChange(this.manager, 3);
                }
                return;
            }
            case 8: {
                if (this.manager.isActive()) {
                    Logger.logInfo("DropboxFolderManager", "--enterState: DropboxAccountEvent.NoConnection: We got event = " + event + " our last communicated status = " + kotlin.reflect.jvm.internal.impl.serialization.deserialization.StringHelpers.syncStatusName(this.manager.syncPhase));
                    DropboxFolderManagerState mState = this.manager.state;
                    if (mState.connected) {
                        mState.connected = false;
                        Logger.logInfo("DropboxFolderManager", "--enterState: DropboxAccountEvent.NoConnection: Marking us offline");
                    }
                    // The offline phase 2 is reported only when it changes, so repeated
                    // NoConnection events do not notify again.
                    if (this.manager.syncPhase != 2) {
                        this.manager.syncPhase = 2;
                        this.manager.controller.onStatusChange(this.manager, 2);
                    }
                }
                return;
            }
            default: {
                if (this.manager.isActive()) {
                    // Any received data counts as a reconnect and refreshes the timestamp.
                    this.manager.lastReconnectTime = System.currentTimeMillis();
                    DropboxFolderManagerState mState = this.manager.state;
                    if (!mState.connected) {
                        Logger.logInfo("DropboxFolderManager", "--enterState: DropboxAccountEvent.GotSomeData: Marking us connected");
                        mState.connected = true;
                    }
                    int phase = this.manager.syncPhase;
                    // Phases 4 and 6 stay as they are, 5 becomes 6 and every other phase becomes
                    // 4, with the controller told only about a change; for example, an offline
                    // phase 2 becomes 4.
                    if (phase != 4 && phase != 6) {
                        if (phase == 5) {
                            this.manager.syncPhase = 6;
                        } else {
                            this.manager.syncPhase = 4;
                        }
                        this.manager.controller.onStatusChange(this.manager, this.manager.syncPhase);
                    }
                }
                return;
            }
        }
    }
}
