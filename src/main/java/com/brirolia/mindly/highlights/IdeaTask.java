/*
 * Runnable whose actionType picks one of two unrelated jobs and fixes how its Object fields are
 * cast. Values 0 to 5 treat owner as a SolarSystemViewFragment, idea as an Idea and position as an
 * IdeaPosition, and copy, move, link or nest an idea at the drop slot. For those values, the
 * fragment's model and view both change and the callback goes to a save or delete call. Any other
 * value treats owner as a DropboxClient2, mindmapId as the remote path, idea as a revision string
 * and position as a local File. It uploads that file and posts an UploadResponse to the main
 * thread. A field holding the wrong type for the chosen branch fails with ClassCastException at
 * the cast.
 */
package com.brirolia.mindly.highlights;

import com.brirolia.mindly.dropbox.DropboxClient2;
import com.brirolia.mindly.dropbox.DropboxRunnable;
import com.brirolia.mindly.dropbox.UploadResponse;
import app.util.BackgroundQueue;
import com.dropbox.core.v2.files.UploadBuilder;
import com.dropbox.core.v2.files.UploadError;
import com.dropbox.core.v2.files.UploadErrorException;
import com.dropbox.core.v2.files.UploadUploader;
import com.dropbox.core.v2.files.WriteConflictError;
import com.dropbox.core.v2.files.WriteError;
import com.dropbox.core.v2.files.WriteMode;
import util.MindmapUtils;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import app.util.BooleanCallback;
import app.util.Logger;
import drag.IdeaPosition;
import app.color.Idea;


public final class IdeaTask
implements Runnable {
    public final int actionType;
    public final Object owner;
    public final String mindmapId;
    public final Object idea;
    public final Object position;
    public final Object callback;

    /**
     * The callback arrives typed but is stored as Object; the fragment branches cast it back, and
     * the upload branch only tests it for null.
     */
    public IdeaTask(Object owner, String mindmapId, Object idea, Object position, BooleanCallback callback, int actionType) {
        this.actionType = actionType;
        this.owner = owner;
        this.mindmapId = mindmapId;
        this.idea = idea;
        this.position = position;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (this.actionType) {
            case 0: {
                SolarSystemViewFragment fragment = (SolarSystemViewFragment) this.owner;
                Idea idea = (Idea) this.idea;
                int index = ((IdeaPosition) this.position).index;
                BooleanCallback callback = (BooleanCallback) this.callback;
                Logger.logDebug("SolarSystemViewFragment", ">>copyIdeaAfterIndex");
                // nextIndex turns the drop target's index into the insertion slot. The model child
                // list and the view then get the same index so their orders stay matched.
                int insertIndex = fragment.nextIndex(index);
                Idea copy = idea.copy(fragment.isCurrentDocument(this.mindmapId));
                fragment.mSolarSystemIdea.insertChild(copy, insertIndex);
                fragment.mSolarSystemView.insertIdea(copy, insertIndex);
                fragment.updateSolarSystemAndSaveDocument(callback);
                return;
            }
            case 1: {
                SolarSystemViewFragment fragment = (SolarSystemViewFragment) this.owner;
                Idea idea = (Idea) this.idea;
                int index = ((IdeaPosition) this.position).index;
                BooleanCallback callback = (BooleanCallback) this.callback;
                Logger.logDebug("SolarSystemViewFragment", ">>moveIdeaAfterIndex: " + index);
                int insertIndex = fragment.nextIndex(index);
                if (fragment.isCurrentDocument(this.mindmapId)) {
                    // A same-document move inserts at the index returned by removeIdeaForMoving,
                    // not at insertIndex, in both the model and the view.
                    int newIndex = fragment.removeIdeaForMoving(idea, insertIndex);
                    fragment.mSolarSystemIdea.insertChild(idea, newIndex);
                    fragment.mSolarSystemView.insertIdea(idea, newIndex);
                    fragment.updateSolarSystemAndSaveDocument(callback);
                } else {
                    // From another mindmap, a copy is inserted here and the original is removed in
                    // its own document by deleteIdea, which also receives the callback in place of
                    // a save.
                    Idea copy = idea.copy(false);
                    fragment.mSolarSystemIdea.insertChild(copy, insertIndex);
                    fragment.mSolarSystemView.insertIdea(copy, insertIndex);
                    fragment.deleteIdea(this.mindmapId, idea.identifier, callback);
                }
                return;
            }
            case 2: {
                SolarSystemViewFragment fragment = (SolarSystemViewFragment) this.owner;
                Idea idea = (Idea) this.idea;
                int index = ((IdeaPosition) this.position).index;
                BooleanCallback callback = (BooleanCallback) this.callback;
                Logger.logDebug("SolarSystemViewFragment", ">>createLinkAfterIndex: " + index);
                int insertIndex = fragment.nextIndex(index);
                // the new idea links to the given one
                Idea link = new Idea(4);
                // The link holds only the source's identifier; the source idea is not copied or
                // changed.
                link.linkedIdeaId = idea.identifier;
                fragment.mSolarSystemIdea.insertChild(link, insertIndex);
                fragment.mSolarSystemView.insertIdea(link, insertIndex);
                fragment.updateSolarSystemAndSaveDocument(callback);
                return;
            }
            case 3: {
                SolarSystemViewFragment fragment = (SolarSystemViewFragment) this.owner;
                Idea idea = (Idea) this.idea;
                // Cases 3 and 4 run identical code: both hand the slot index, idea, callback and
                // mindmapId to copyIdeaInside, which does the work and the logging.
                fragment.copyIdeaInside(((IdeaPosition) this.position).index, idea, (BooleanCallback) this.callback, this.mindmapId);
                return;
            }
            case 4: {
                SolarSystemViewFragment fragment = (SolarSystemViewFragment) this.owner;
                Idea idea = (Idea) this.idea;
                fragment.copyIdeaInside(((IdeaPosition) this.position).index, idea, (BooleanCallback) this.callback, this.mindmapId);
                return;
            }
            case 5: {
                SolarSystemViewFragment fragment = (SolarSystemViewFragment) this.owner;
                Idea idea = (Idea) this.idea;
                int index = ((IdeaPosition) this.position).index;
                BooleanCallback callback = (BooleanCallback) this.callback;
                Logger.logDebug("SolarSystemViewFragment", ">>moveIdeaInside");
                if (fragment.isCurrentDocument(this.mindmapId)) {
                    // The target is fetched before removeIdeaForMoving runs, so the index still
                    // refers to the child list as it was when the drop happened, even if removal
                    // shifts it.
                    Idea target = fragment.mSolarSystemIdea.children.get(index);
                    fragment.removeIdeaForMoving(idea, 0);
                    target.add(idea);
                    fragment.updateSolarSystemAndSaveDocument(callback);
                } else {
                    Idea copy = idea.copy(false);
                    // The copy is added inside the child at index, and deleteIdea removes the
                    // original from its mindmap and takes the callback.
                    fragment.mSolarSystemIdea.children.get(index).add(copy);
                    fragment.deleteIdea(this.mindmapId, idea.identifier, callback);
                }
                return;
            }
            default: {
                // 1: uploaded, 3: file conflict, 4: failed
                int result = 4;
                InputStream inputStream = null;
                OutputStream outputStream = null;
                String fileId = null;
                try {
                    UploadBuilder uploadBuilder = ((DropboxClient2) this.owner).getClient().uploadBuilder(this.mindmapId);
                    uploadBuilder.withClientModified(new Date());
                    // With autorename off, a name clash ends in an UploadErrorException instead of
                    // the file being stored under a different name.
                    uploadBuilder.withAutorename(new Boolean(false));
                    // A non-null revision makes the upload an update that only succeeds while the
                    // remote file still has that revision; null uploads in add mode.
                    String revision = (String) this.idea;
                    if (revision != null) {
                        WriteMode writeMode = WriteMode.update(revision);
                        uploadBuilder.withMode(writeMode);
                    } else {
                        uploadBuilder.withMode(WriteMode.ADD);
                    }
                    UploadUploader uploader = uploadBuilder.start();
                    inputStream = new FileInputStream((File) this.position);
                    outputStream = uploader.getOutputStream();
                    MindmapUtils.copyStream(inputStream, outputStream);
                    // Closed before finish() reads the response, then nulled so the finally block does
                    // not close it again.
                    outputStream.close();
                    outputStream = null;
                    // The new revision from the finished upload becomes fileId; it stays null on
                    // any failure path.
                    fileId = uploader.finish().getRev();
                    result = 1;
                    // The sync event is posted only after a successful upload.
                    DropboxClient2.postSyncEvent((DropboxClient2) this.owner);
                } catch (UploadErrorException uploadException) {
                    Logger.logException("DropboxClient", "--uploadFileToDropbox: Upload failed with dbxFiles.UploadException", uploadException);
                    UploadError uploadError = uploadException.errorValue;
                    // An upload error counts as a file conflict only when it is a path error whose
                    // write reason is CONFLICT with the FILE conflict value; no error event is
                    // posted from this catch, unlike the generic one below.
                    if (uploadError != null && uploadError.tag() == UploadError.Tag.PATH && uploadError.getPathValue().getReason() != null) {
                        WriteError.Tag writeErrorTag = uploadException.errorValue.getPathValue().getReason().tag();
                        if (writeErrorTag == WriteError.Tag.CONFLICT) {
                            WriteError writeError = uploadException.errorValue.getPathValue().getReason();
                            if (writeError.tag() != WriteError.Tag.CONFLICT) {
                                throw new IllegalStateException("Invalid tag: required Tag.CONFLICT, but was Tag." + writeError.tag().name());
                            }
                            if (WriteConflictError.FILE.equals(writeError.getConflictValue())) {
                                result = 3;
                            }
                        }
                    }
                } catch (Exception exception) {
                    DropboxClient2.postErrorEvent((DropboxClient2) this.owner, exception);
                    Logger.logException("DropboxClient", "--uploadFileToDropbox: Upload failed", exception);
                } finally {
                    // Close failures are swallowed so they cannot override the result already
                    // chosen; the output stream is closed here only if the success path did not
                    // get to close it.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        }
                        catch (Exception ignored) {}
                    }
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        }
                        catch (Exception ignored) {}
                    }
                }
                // Nothing is posted without a callback. Otherwise the result code and revision go
                // to the main thread wrapped in a DropboxRunnable built with code 3 and this task.
                if (this.callback != null) {
                    UploadResponse uploadResponse = new UploadResponse(result, fileId);
                    BackgroundQueue.postToMain(new DropboxRunnable(3, this, uploadResponse));
                }
                return;
            }
        }
    }
}
