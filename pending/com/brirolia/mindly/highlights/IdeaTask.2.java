// Piece of com/brirolia/mindly/highlights/IdeaTask.java: the idea edits of a drop (copy, move, link, place and move
// inside, actions 0 to 5, run by the drag and drop dialog), which need model.Idea, layout.IdeaPosition and the solar
// view's drag members; the cases return to run()'s switch, before default, when the drag issue builds them.

import layout.IdeaPosition;
import model.Idea;

// run(), switch (this.actionType), before default:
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
