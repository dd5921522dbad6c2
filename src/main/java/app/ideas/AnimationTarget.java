/*
 * Holds a scroll value and pushes it to its host. notifyHost treats the host as an
 * IdeaListViewFragment and dispatches an IdeaListViewScroll carrying currentValue to the
 * fragment's idea list node, doing nothing when the host or node is null.
 */
package app.ideas;

import com.brirolia.mindly.highlights.IdeaListViewFragment;

import app.ideas2.IdeaListNodeImpl;

public final class AnimationTarget {
    public double startValue;
    public double currentValue;
    public double endValue;
    public ViewHost host;

    public final void notifyHost() {
        ViewHost viewHost = this.host;
        if (viewHost != null) {
            double scroll = this.currentValue;
            IdeaListViewFragment fragment = (IdeaListViewFragment) viewHost;
            IdeaListViewScroll scrollAction = new IdeaListViewScroll(scroll);
            IdeaListNodeImpl listNode = fragment.getIdeaListLayout$ideas_app();
            if (listNode != null) {
                listNode.dispatchAction(scrollAction);
            }
        }
    }
}
