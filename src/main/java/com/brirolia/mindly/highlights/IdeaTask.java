package com.brirolia.mindly.highlights;

import app.util.BooleanCallback;
import app.util.Logger;
import drag.IdeaPosition;
import app.color.Idea;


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
                int insertIndex = fragment.nextIndex(index);
                // The flag passed to copy is whether the idea comes from the mindmap currently
                // shown.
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
                // A move inside the current document re-inserts the same object. From another
                // mindmap, a copy goes in here and deleteIdea removes the original there.
                // deleteIdea receives the callback, so updateSolarSystemAndSaveDocument is not
                // called on that path.
                if (fragment.isCurrentDocument(this.mindmapId)) {
                    // Insert at the index this returns, not at insertIndex, which was worked out
                    // before the idea was removed.
                    int newIndex = fragment.removeIdeaForMoving(idea, insertIndex);
                    fragment.mSolarSystemIdea.insertChild(idea, newIndex);
                    fragment.mSolarSystemView.insertIdea(idea, newIndex);
                    fragment.updateSolarSystemAndSaveDocument(callback);
                } else {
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
                // The link keeps only the target id, not a reference to the Idea.
                link.linkedIdeaId = idea.identifier;
                fragment.mSolarSystemIdea.insertChild(link, insertIndex);
                fragment.mSolarSystemView.insertIdea(link, insertIndex);
                fragment.updateSolarSystemAndSaveDocument(callback);
                return;
            }
            case 3: {
                SolarSystemViewFragment fragment = (SolarSystemViewFragment) this.owner;
                Idea idea = (Idea) this.idea;
                fragment.copyIdeaInside(((IdeaPosition) this.position).index, idea, (BooleanCallback) this.callback, this.mindmapId);
                return;
            }
            // Cases 3 and 4 run the same code.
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
                    // The target is fetched before the removal, so index refers to the child list
                    // as it was, and the reference stays correct whatever the removal shifts.
                    Idea target = (Idea) fragment.mSolarSystemIdea.children.get(index);
                    fragment.removeIdeaForMoving(idea, 0);
                    target.add(idea);
                    fragment.updateSolarSystemAndSaveDocument(callback);
                } else {
                    Idea copy = idea.copy(false);
                    ((Idea) fragment.mSolarSystemIdea.children.get(index)).add(copy);
                    fragment.deleteIdea(this.mindmapId, idea.identifier, callback);
                }
                return;
            }
        }
    }
}
