package com.brirolia.mindly.highlights;

import com.brirolia.mindly.dropbox.DropboxClient2;
import com.brirolia.mindly.dropbox.DropboxRunnable;
import com.brirolia.mindly.dropbox.UploadResponse;
import app.util.BackgroundQueue;
import app.util.BooleanCallback;
import app.util.Logger;
import g2.f2_2;
import g2.g2_2;
import g2.h2_2;
import g2.i2_2;
import g2.n2_2;
import g2.p2_2;
import g2.q2_2;
import g2.t2_2;
import layout.IdeaPosition;
import model.Idea;
import util.MindmapUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Date;

/**
 * Runs one idea edit or a file upload, chosen by actionType. The fields are Object because their
 * meaning depends on it: for 0 to 5, owner is a SolarSystemViewFragment, idea an Idea and position
 * an IdeaPosition. For any other value, owner is a DropboxClient2, idea the revision String or
 * null, and position the File to upload.
 */
public final class IdeaTask
implements Runnable {
    public final int actionType;
    public final Object owner;
    public final String mindmapId;
    public final Object idea;
    public final Object position;
    public final Object callback;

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
                int insertIndex = fragment.insertionIndexAfter(index);
                // The flag passed to copy is whether the idea comes from the mindmap currently
                // shown.
                Idea copy = idea.copy(fragment.isCurrentDocument(this.mindmapId));
                fragment.centralIdea.insertChild(copy, insertIndex);
                fragment.solarSystemView.insertPlanet(copy, insertIndex);
                fragment.updateSolarSystemAndSaveDocument(callback);
                return;
            }
            case 1: {
                SolarSystemViewFragment fragment = (SolarSystemViewFragment) this.owner;
                Idea idea = (Idea) this.idea;
                int index = ((IdeaPosition) this.position).index;
                BooleanCallback callback = (BooleanCallback) this.callback;
                Logger.logDebug("SolarSystemViewFragment", ">>moveIdeaAfterIndex: " + index);
                int insertIndex = fragment.insertionIndexAfter(index);
                // A move inside the current document re-inserts the same object. From another
                // mindmap, a copy goes in here and deleteIdea removes the original there.
                // deleteIdea receives the callback, so updateSolarSystemAndSaveDocument is not
                // called on that path.
                if (fragment.isCurrentDocument(this.mindmapId)) {
                    // Insert at the index this returns, not at insertIndex, which was worked out
                    // before the idea was removed.
                    int newIndex = fragment.removeIdeaForMoving(idea, insertIndex);
                    fragment.centralIdea.insertChild(idea, newIndex);
                    fragment.solarSystemView.insertPlanet(idea, newIndex);
                    fragment.updateSolarSystemAndSaveDocument(callback);
                } else {
                    Idea copy = idea.copy(false);
                    fragment.centralIdea.insertChild(copy, insertIndex);
                    fragment.solarSystemView.insertPlanet(copy, insertIndex);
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
                int insertIndex = fragment.insertionIndexAfter(index);
                // the new idea links to the given one
                Idea link = new Idea(4);
                // The link keeps only the target id, not a reference to the Idea.
                link.linkedIdeaId = idea.identifier;
                fragment.centralIdea.insertChild(link, insertIndex);
                fragment.solarSystemView.insertPlanet(link, insertIndex);
                fragment.updateSolarSystemAndSaveDocument(callback);
                return;
            }
            case 3: {
                SolarSystemViewFragment fragment = (SolarSystemViewFragment) this.owner;
                Idea idea = (Idea) this.idea;
                fragment.placeIdeaAfterIndex(((IdeaPosition) this.position).index, idea, (BooleanCallback) this.callback, this.mindmapId);
                return;
            }
            // Cases 3 and 4 run the same code.
            case 4: {
                SolarSystemViewFragment fragment = (SolarSystemViewFragment) this.owner;
                Idea idea = (Idea) this.idea;
                fragment.placeIdeaAfterIndex(((IdeaPosition) this.position).index, idea, (BooleanCallback) this.callback, this.mindmapId);
                return;
            }
            case 5: {
                SolarSystemViewFragment fragment = (SolarSystemViewFragment) this.owner;
                Idea idea = (Idea) this.idea;
                int index = ((IdeaPosition) this.position).index;
                BooleanCallback callback = (BooleanCallback) this.callback;
                Logger.logDebug("SolarSystemViewFragment", ">>moveIdeaInside");
                if (fragment.isCurrentDocument(this.mindmapId)) {
                    // The target is fetched before the removal, so index refers to the child list
                    // as it was, and the reference stays correct whatever the removal shifts.
                    Idea target = (Idea) fragment.centralIdea.children.get(index);
                    fragment.removeIdeaForMoving(idea, 0);
                    target.add(idea);
                    fragment.updateSolarSystemAndSaveDocument(callback);
                } else {
                    Idea copy = idea.copy(false);
                    ((Idea) fragment.centralIdea.children.get(index)).add(copy);
                    fragment.deleteIdea(this.mindmapId, idea.identifier, callback);
                }
                return;
            }
            default: {
                // 1: uploaded, 3: file conflict, 4: failed
                int result = 4;
                InputStream inputStream = null;
                z1.f_2 outputStream = null;
                String fileId = null;
                try {
                    m1.d_2 uploadBuilder = ((DropboxClient2) this.owner).getClient().g(this.mindmapId);
                    uploadBuilder.r(new Date());
                    uploadBuilder.q(new Boolean(false));
                    String revision = (String) this.idea;
                    // With a revision, the write mode is built from it; without one, a fixed
                    // default mode is used.
                    if (revision != null) {
                        t2_2 writeMode = t2_2.a(revision);
                        ((g2.a_2) uploadBuilder.e).b = writeMode;
                    } else {
                        ((g2.a_2) uploadBuilder.e).b = t2_2.c;
                    }
                    i2_2 uploader = uploadBuilder.p();
                    inputStream = new FileInputStream((File) this.position);
                    if (uploader.g) {
                        throw new IllegalStateException("This uploader is already closed.");
                    }
                    if (uploader.h) {
                        throw new IllegalStateException("This uploader is already finished and cannot be used to upload more data.");
                    }
                    outputStream = uploader.a.k();
                    MindmapUtils.copyStream(inputStream, outputStream);
                    // Closed before D() reads the response, then nulled so the finally block does
                    // not close it again.
                    outputStream.close();
                    outputStream = null;
                    fileId = ((g2.e0_2) uploader.D()).h;
                    result = 1;
                    DropboxClient2.onUploadSucceeded((DropboxClient2) this.owner);
                } catch (h2_2 uploadException) {
                    Logger.logException("DropboxClient", "--uploadFileToDropbox: Upload failed with dbxFiles.UploadException", uploadException);
                    g2_2 uploadError = uploadException.a;
                    if (uploadError != null && uploadError.a == f2_2.PATH && uploadError.a().a != null) {
                        p2_2 writeErrorTag = uploadException.a.a().a.a;
                        if (writeErrorTag == p2_2.CONFLICT) {
                            q2_2 writeError = uploadException.a.a().a;
                            if (writeError.a != p2_2.CONFLICT) {
                                throw new IllegalStateException("Invalid tag: required Tag.CONFLICT, but was Tag." + writeError.a.name());
                            }
                            if (n2_2.FILE.equals(writeError.c)) {
                                result = 3;
                            }
                        }
                    }
                } catch (Exception exception) {
                    // Any other failure is reported to the owner and keeps result at 4.
                    DropboxClient2.onUploadFailed((DropboxClient2) this.owner, exception);
                    Logger.logException("DropboxClient", "--uploadFileToDropbox: Upload failed", exception);
                } finally {
                    // Close errors are swallowed so they cannot replace the result already set.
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
                // The response goes to the main thread along with this task, and fileId stays null
                // unless the upload completed.
                if (this.callback != null) {
                    UploadResponse uploadResponse = new UploadResponse(result, fileId);
                    BackgroundQueue.postToMain(new DropboxRunnable(3, this, uploadResponse));
                }
                return;
            }
        }
    }
}
