package app.libraryinfo;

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
import com.brirolia.mindly.mindmap.MindmapNode;
import com.brirolia.mindly.mindmap.MindmapTree;
import com.brirolia.mindly.mindmap.NodeRadiusAccumulator;
import com.brirolia.mindly.mindmap.NodeVisitor;
import com.brirolia.mindly.persistence.LocalStorageState;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public final class ComponentAdapter implements BooleanCallback, NodeVisitor, CompletionCallback, StorageClient, EventHandler {

    /**
     * Created lazily by LibraryVersionRegistrar. It is volatile so that the double-checked
     * creation there sees a fully built object.
     */
    public static volatile ComponentAdapter instance;

    public int kind;

    public final Object target;

    @Override
    public void onComplete(IndexDocument doc) {
        Logger.logInfo("LocalStorageState", "--enterState: After reading index document (with doc = " + doc + ")");

        // A read that arrives after the state went inactive queues no work.
        if (((LocalStorageState) target).isActive() == false)
            return;

        LocalStorageState serviceDelegate = ((LocalStorageState) target);
        Logger.logInfo("LocalStorageState", ">>loadAndNotifyFiles (in LocalStorage)");
        // Loading runs on the file queue, not the calling thread.
        PersistenceTask task = new PersistenceTask(7, serviceDelegate, doc);
        BackgroundQueue.getFileQueue().post(task);
    }

    @Override
    public void onResult(boolean success) {
        switch (kind) {
            default:
                // In other kinds, success passes the delete on to the owner with the same
                // callback. Failure reports false to the callback at once.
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
                // The null check means a repeated call skips removing the progress bar that is
                // already gone.
                if (progressBar != null) {
                    fragment.pictureView.removeView(progressBar);
                    fragment.progressBar = null;
                }
                // A missing bitmap adds the message label, and setBitmap is still called with
                // null.
                if (bm == null) {
                    (fragment.textView = new TextView(AppGlobals.appContext)).setText("Attachment not available");
                    fragment.textView.setTextColor(ColorPalette.GRAY_58.argb);
                    fragment.pictureView.addView(fragment.textView);
                }
                fragment.pictureView.updateBitmap(bm);
                break;
        }
    }

    @Override
    public void attachListener(StorageListener listener) {
        listener.onDocumentLoaded((IdeaProxy) target);
    }

    @Override
    public void visit(MindmapNode node, int depth) {
        switch (kind) {
            case 15:
                // Kind 15 groups nodes by depth. Rows are added until index depth exists, so depth
                // 2 on an empty list adds three rows and the node goes into the third.
                ArrayList results = (ArrayList) ((MindmapTree) target).results;
                while (results.size() <= depth) {
                    results.add(new ArrayList<MindmapNode>());
                }
                ((ArrayList<MindmapNode>) results.get(depth)).add(node);
                break;
            default:
                // All other kinds copy the radius for this depth, so radii must already hold a
                // value at depth.
                node.radius = (Double) ((NodeRadiusAccumulator) target).radii.get(depth);
                break;
        }
    }

    public void storeLoadedIdea(Idea idea, String uuid) {
        // A null idea still stores an empty entry, so the uuid is recorded. A repeated uuid
        // replaces its earlier entry.
        SearchIndexEntry entry = new SearchIndexEntry();
        entry.terms = new ArrayList<>();
        entry.levels = new ArrayList<>();
        if (idea != null) entry.collectTerms(idea, 0);
        ((HashMap<String, SearchIndexEntry>) target).put(uuid, entry);
    }

    public ComponentAdapter(int kind) {
        this.kind = kind;

        // Kind 6 picks an insets builder by SDK level: 30 and up, 29, or the base one. Kind 21
        // starts with an empty HashMap, and every other kind, including 0, starts with an empty
        // HashSet.
        switch (kind) {
            case 21:
                target = new HashMap<Object, Object>();
                break;

            default:
                target = new HashSet<Object>();
                break;
        }
    }

    /**
     * The caller must pair the object with the kind whose methods cast target to its type.
     */
    public ComponentAdapter(Object object, int kind) {
        this.kind = kind;
        target = object;
    }
}
