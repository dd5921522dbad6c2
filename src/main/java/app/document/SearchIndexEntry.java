/*
 * Flattens an idea tree into searchable text for the search mapper. Each title, note and link URL
 * becomes one term, and the idea's depth is stored at the same index in levels.
 */
package app.document;

import java.util.ArrayList;
import java.util.Iterator;

import app.color.Idea;

public final class SearchIndexEntry {
    public ArrayList terms;
    public ArrayList levels;

    /**
     * Titles and notes are lower-cased, while URLs are kept as they are. For a linked idea, the
     * target's text is indexed, but the walk goes on through the original idea's own children, one
     * level deeper each time. Both lists must exist before the first call.
     */
    public final void collectTerms(Idea idea, int level) {
        String url;
        Idea linkedIdea = idea.isLinked() ? idea.getLinkedIdea() : idea;
        // A link with no target adds no terms and also skips the idea's children.
        if (linkedIdea == null) {
            return;
        }
        String title = linkedIdea.getTitle();
        if (title != null) {
            String lowerCase = title.toLowerCase();
            this.terms.add(lowerCase);
            this.levels.add(Integer.valueOf(level));
        }
        String note = linkedIdea.getNote();
        if (note != null) {
            String lowerCase2 = note.toLowerCase();
            this.terms.add(lowerCase2);
            this.levels.add(Integer.valueOf(level));
        }
        if (linkedIdea.getLink() != null) {
            url = linkedIdea.getLink().url;
        } else {
            url = null;
        }
        if (url != null) {
            this.terms.add(url);
            this.levels.add(Integer.valueOf(level));
        }
        Iterator it = idea.children.iterator();
        while (it.hasNext()) {
            collectTerms((Idea) it.next(), level + 1);
        }
    }
}
