package androidx.fragment.app;

import com.brirolia.mindly.base.DragOperationController;

import app.color.Idea;
import app.util.ResultCallback;

/**
 * Gets the root idea of the document a drag started in and hands the dragged idea, found in it by
 * the dragged view's identifier, to the drag's callback; null when the document or the idea is
 * not there.
 */
public final class d_2 implements ResultCallback {

    public final Object owner;
    public final Object callback;

    public d_2(Object owner, Object callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onEvent(Idea root) {
        DragOperationController controller = (DragOperationController) owner;
        Idea idea = null;
        if (root != null && controller.draggedIdeaView != null) {
            idea = root.findDescendant(controller.draggedIdeaView.ideaId);
        }
        ((ResultCallback) callback).onEvent(idea);
    }
}
