/*
 * Runnable that puts a dropped idea into the child list of the parent of the owner fragment's
 * selected idea. The path depends on isCurrentDocument(ideadata). For the open document, a move
 * relocates the idea object itself and a copy passes true to copy. For another document, a move
 * adds copy(false) and leaves removing the original to deleteIdea. The callback goes to whichever
 * owner call finishes the work.
 */
package com.brirolia.mindly.highlights;

import app.util.BooleanCallback;
import app.util.Logger;
import app.color.Idea;

/**
 * Adds an idea to the children of the selected idea's parent, the parent view a drop landed on. actionType 0 and 1 both copy, since 0 leaves the switch
 * and runs the same copy code; any other value moves.
 */
public final class IdeaIntoParentTask implements Runnable {
    public final int actionType;
    public final SolarSystemViewFragment owner;
    public final String ideadata;
    public final Idea idea;
    public final BooleanCallback callback;

    public IdeaIntoParentTask(SolarSystemViewFragment owner, String ideadata, Idea idea, BooleanCallback callback, int actionType) {
        this.actionType = actionType;
        this.owner = owner;
        this.ideadata = ideadata;
        this.idea = idea;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (this.actionType) {
            default: {
                Logger.logDebug("SolarSystemViewFragment", ">>moveIdeaIntoParent");
                if (this.owner.isCurrentDocument(this.ideadata)) {
                    // The old position is cleared before the idea is appended at the end of the
                    // parent's children; the 0 argument and the returned index play no part in
                    // where it lands.
                    this.owner.removeIdeaForMoving(this.idea, 0);
                    this.owner.mSelectedIdea.getParent().getChildren().add(this.idea);
                    this.owner.updateSolarSystemAndSaveDocument(this.callback);
                    return;
                }
                // Here the callback is passed to deleteIdea rather than to
                // updateSolarSystemAndSaveDocument, so no save is started from this branch.
                Idea copy = this.idea.copy(false);
                this.owner.mSelectedIdea.getParent().getChildren().add(copy);
                this.owner.deleteIdea(this.ideadata, this.idea.identifier, this.callback);
                return;
            }
            case 1: {
                Logger.logDebug("SolarSystemViewFragment", ">>copyIdeaIntoParent");
                Idea copy = this.idea.copy(this.owner.isCurrentDocument(this.ideadata));
                this.owner.mSelectedIdea.getParent().getChildren().add(copy);
                this.owner.updateSolarSystemAndSaveDocument(this.callback);
                return;
            }
            case 0: 
        }
        Logger.logDebug("SolarSystemViewFragment", ">>copyIdeaIntoParent");
        // These are the same steps as case 1; copy gets true only when the idea comes from the
        // open document.
        Idea copy = this.idea.copy(this.owner.isCurrentDocument(this.ideadata));
        this.owner.mSelectedIdea.getParent().getChildren().add(copy);
        this.owner.updateSolarSystemAndSaveDocument(this.callback);
    }
}
