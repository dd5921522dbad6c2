/*
 * Adapts one target object to many callback interfaces, and an int kind picks the branch in some
 * of them. Each callback casts target to the type its caller stored: a LocalStorageState,
 * DragOperationAction, ProxyDocumentHandler, DragOperationController, SearchViewFragment,
 * PictureViewFragment, MindmapTree, NodeRadiusAccumulator, IdeaProxy, IdeaView or a HashMap of
 * search entries. A callback whose cast does not match target throws ClassCastException, so the
 * object and kind given to a constructor must fit the callbacks that will be invoked. The static
 * instance is the shared adapter that LibraryVersionRegistrar creates.
 */
package app.libraryinfo;

import android.graphics.Point;
import android.view.View;
import app.util.ResultCallback;
import com.brirolia.mindly.base.AnimationHost;
import com.brirolia.mindly.base.DragDelegate;
import com.brirolia.mindly.base.DragOperationAction;
import com.brirolia.mindly.base.DragOperationController;
import com.brirolia.mindly.base.IdeaView;
import com.brirolia.mindly.highlights.AppGlobals;
import app.color.Idea;
import app.document.IdeaProxy;
import app.document.IndexDocument;
import app.document.PersistenceController;
import app.document.PersistenceTask;
import app.document.ProxyDocumentHandler;
import app.document.SearchIndexEntry;
import app.document.StorageClient;
import app.document.StorageListener;
import app.util.BackgroundQueue;
import android.graphics.Bitmap;
import android.widget.ProgressBar;
import android.widget.TextView;
import app.util.BooleanCallback;
import app.util.ColorPalette;
import app.util.EventHandler;
import com.brirolia.mindly.base.PictureViewFragment;
import com.brirolia.mindly.highlights.AppGlobals;
import com.brirolia.mindly.highlights.MainActivity;
import app.util.CompletionCallback;
import app.util.Logger;
import app.util.ValueCallback;
import com.brirolia.mindly.highlights.SearchViewFragment;
import com.brirolia.mindly.mindmap.MindmapNode;
import com.brirolia.mindly.mindmap.MindmapTree;
import com.brirolia.mindly.mindmap.NodeRadiusAccumulator;
import com.brirolia.mindly.mindmap.NodeVisitor;
import com.brirolia.mindly.persistence.LocalStorageState;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import android.view.ContentInfo;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;

public final class ComponentAdapter implements BooleanCallback, ResultCallback, DragDelegate, NodeVisitor, CompletionCallback, StorageClient, ValueCallback, EventHandler {

    public static volatile ComponentAdapter instance;

    /**
     * Selects the branch in onResult, onValue, handleEvent, visit and toString, and the empty
     * collection made by the one-argument constructor; the other callbacks ignore it.
     */
    public int kind;

    /**
     * Fixed at construction; each callback casts it to the type it expects.
     */
    public final Object target;

    @Override
    public void onComplete(IndexDocument doc) {
        Logger.logInfo("LocalStorageState", "--enterState: After reading index document (with doc = " + doc + ")");

        // Returns early once the storage state is no longer active, so a late index read starts no
        // file loading.
        if (((LocalStorageState) target).isActive() == false)
            return;

        LocalStorageState serviceDelegate = ((LocalStorageState) target);
        Logger.logInfo("LocalStorageState", ">>loadAndNotifyFiles (in LocalStorage)");
        // The load is queued on the file background queue rather than run on the caller's thread.
        PersistenceTask task = new PersistenceTask(7, serviceDelegate, doc);
        BackgroundQueue.getFileQueue().post(task);
    }

    @Override
    public void onResult(boolean success) {
        // Kind 9 answers a delete started during a drag; every other kind treats target as a
        // ProxyDocumentHandler.
        switch (kind) {
            case 9:
                // A result that arrives after the drag has stopped is only logged.
                if (!((DragOperationAction) target).controller.isDragActive()) {
                    Logger.logInfo("DragOperationController", "Ignoring deleteAction block - we are not operative");
                } else if (success) {
                    Logger.logInfo("DragOperationController", "DEBUG: Success with deleting idea");
                    DragOperationController controller = ((DragOperationAction) target).controller;
                    // Drag source 3 also clears the docked idea before the drag ends.
                    if (controller.dragSource == 3)  controller.setDockedIdea(null, null);
                    ((DragOperationAction) target).controller.endDragOperation();
                } else {
                    Logger.logInfo("DragOperationController", "ERROR: Failed to delete idea..canceling drag");
                    AppGlobals.showToast(AppGlobals.getLocalString("FailedToDeleteElement:Message", "Failed to delete element"));
                    ((DragOperationAction) target).controller.handleDragCancel();
                }
                break;
            default:
                // On success the handler's owner deletes the idea by tag and model identifier,
                // passing the handler's callback along; on failure that callback gets false at
                // once.
                if (success) {
                    ProxyDocumentHandler handler = (ProxyDocumentHandler) target;
                    PersistenceController controller = handler.owner;
                    String id = handler.model.identifier;
                    BooleanCallback callback = handler.callback;
                    controller.deleteIdea(handler.tag, id, callback);
                } else {
                    ((ProxyDocumentHandler) target).callback.onResult(success);
                }
                break;
        }
    }

    /**
     * Kind 14 hands the results of a search, a list of SearchResults, best first, to the search
     * screen in target.
     */
    @Override
    public void onValue(Object value) {
        switch (kind) {
            case 14:
                ((SearchViewFragment) target).showResults((List) value);
                break;
        }
    }

    /**
     * Kind 12 wraps a PictureViewFragment, told that the picture it waits for has been loaded (or
     * found missing) into the activity's picture state.
     */
    @Override
    public void handleEvent(Object result) {
        switch (kind) {
            case 12:
                PictureViewFragment fragment = (PictureViewFragment) target;
                Bitmap bm = ((MainActivity) fragment.getActivity()).getPictureState().preview;
                // Stop waiting: drop the progress bar and show a message when there is no picture.
                Logger.logInfo("PictureViewFragment", ">>stopWaiting");
                ProgressBar progressBar = fragment.progressBar;
                // The progress bar is removed and its field cleared, so a second event finds null
                // and skips the removal.
                if (progressBar != null) {
                    fragment.pictureView.removeView(progressBar);
                    fragment.progressBar = null;
                }
                if (bm == null) {
                    (fragment.textView = new TextView(AppGlobals.appContext)).setText("Attachment not available");
                    fragment.textView.setTextColor(ColorPalette.GRAY_58.argb);
                    fragment.pictureView.addView(fragment.textView);
                }
                // The bitmap is passed even when null, after the message view has been added.
                fragment.pictureView.updateBitmap(bm);
                break;
        }
    }

    @Override
    public void attachListener(StorageListener listener) {
        // Hands the stored IdeaProxy to the listener right away, whatever the kind.
        listener.onDocumentLoaded((IdeaProxy) target);
    }

    @Override
    public void visit(MindmapNode node, int depth) {
        // Kind 15 groups nodes by depth into target's results; every other kind sets the node's
        // radius from the accumulator's entry for that depth.
        switch (kind) {
            case 15:
                ArrayList results = (ArrayList) ((MindmapTree) target).results;
                // Pads results with empty lists until index depth exists. With two lists and depth
                // 4, three lists are added, giving indices 0 to 4.
                while (results.size() <= depth) {
                    results.add(new ArrayList<MindmapNode>());
                }
                ((ArrayList<MindmapNode>) results.get(depth)).add(node);
                break;
            default:
                node.radius = (Double) ((NodeRadiusAccumulator) target).radii.get(depth);
                break;
        }
    }

    /**
     * Builds a search entry with empty term and level lists and fills them from the idea, starting
     * at level 0. It stores the entry under uuid in target and replaces any earlier one; a null
     * idea still stores an empty entry. Target must be a HashMap, such as the one the kind 21
     * constructor makes.
     */
    public void storeLoadedIdea(Idea idea, String uuid) {
        SearchIndexEntry entry = new SearchIndexEntry();
        entry.terms = new ArrayList<>();
        entry.levels = new ArrayList<>();
        if (idea != null) entry.collectTerms(idea, 0);
        ((HashMap<String, SearchIndexEntry>) target).put(uuid, entry);
    }

    /**
     * Kind 21 starts with an empty HashMap, and any other kind with an empty HashSet.
     */
    public ComponentAdapter(int kind) {
        this.kind = kind;

        switch (kind) {
            case 21:
                target = new HashMap<Object, Object>();
                break;

            default:
                target = new HashSet<Object>();
                break;
        }
    }

    public ComponentAdapter(Object object, int kind) {
        this.kind = kind;
        target = object;
    }

    @Override
    public IdeaView getDraggedView() {

        ((IdeaView) target).markGestureDetected();
        IdeaView element = (IdeaView) target;
        element.dragHandler = element.listenerRef.get().getLayoutState();

        // The layout state must be a DragOperationController, or this cast throws
        // ClassCastException.
        DragOperationController controller = (DragOperationController) ((IdeaView) target).dragHandler;

        // Only the first call during an active drag makes a copy. The method returns null when no
        // drag is active or a dragged view already exists.
        if (controller.isDragActive() && controller.draggedIdeaView == null) {
            Point point = ((IdeaView) target).screenCenterLocation();
            Logger.logInfo("IdeaView", ">>createCopyForDrag");
            IdeaView dragElement = element.duplicate();
            // The copy is measured at exactly the original's measured size, added to the same
            // parent, given the same scale and centred where the original sits. It is then handed
            // to the controller as the dragged view.
            dragElement.measure(View.MeasureSpec.makeMeasureSpec(element.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(element.getMeasuredHeight(), View.MeasureSpec.EXACTLY));
            element.superView().addView(dragElement);
            dragElement.setScale(element.getScaleX());
            dragElement.setCenterLocation(point);
            controller.handleDragStart(dragElement, point);
            return dragElement;
        }
        return null;
    }

    @Override
    public void onDragMove(Point paramPoint) {
        // Moves are dropped when no drag handler is set, for example after the drag has ended.
        AnimationHost host = ((IdeaView) target).dragHandler;
        if (host != null) ((DragOperationController)host).handleDragUpdateAt(paramPoint);
    }

    @Override
    public void onDragEnd(Point location) {
        Logger.logInfo("IdeaView", ">>dragGestureDone");

        AnimationHost host = ((IdeaView) target).dragHandler;

        // Clearing dragHandler after the drop makes later move, end or cancel events for this view
        // do nothing.
        if (host != null) {
            ((DragOperationController)host).handleDragDoneAt(location);
            ((IdeaView) target).dragHandler = null;
        }
    }

    @Override
    public void onDragCancel(Point location) {
        Logger.logInfo("IdeaView", ">>dragGestureCancel");

        AnimationHost host = ((IdeaView) target).dragHandler;
        if (host != null) {
            ((DragOperationController)host).handleDragCancelAt(location);
            ((IdeaView) target).dragHandler = null;
        }
    }

    @Override
    public void onEvent(Idea idea) {
        // A null idea means loading failed, so a toast is shown and the drag is cancelled.
        // Otherwise the dragged view drops into the dock area, the idea docks with that view's
        // file URL, and the drag ends, in that order.
        if (idea == null) {
            Logger.logInfo("DragOperationController", "ERROR: Failed to load idea..canceling drag");
            AppGlobals.showToast(AppGlobals.getLocalString("DocumentOpeningFailureDialog:Title", "Could not open document"));
            ((DragOperationController) target).handleDragCancel();
        } else {
            ((DragOperationController) target).getDockAreaView().handleDroppedView(((DragOperationController) target).draggedIdeaView);
            ((DragOperationController) target).setDockedIdea(idea, ((DragOperationController) target).draggedIdeaView.fileURL);
            ((DragOperationController) target).endDragOperation();
        }
    }

    @Override
    public String toString() {
        // Kind 5 prints the wrapped ContentInfo; other kinds use Object's default.
        switch (kind) {
            case 5:
                return "ContentInfoCompat{" + ((ContentInfo) target) + "}";
            default:
                return super.toString();
        }
    }

    public ComponentAdapter(ContentInfo contentInfo) {
        this.kind = 5;
        target = contentInfo;
    }

    /**
     * Kind 8 keeps the view group's overlay as target.
     */
    public ComponentAdapter(ViewGroup viewGroup) {
        this.kind = 8;
        ViewGroupOverlay v = viewGroup.getOverlay();
        target = v;
    }
}
