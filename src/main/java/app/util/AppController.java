/*
 * One object plays several unrelated roles, chosen by mode, with state holding the collaborator
 * each role works on. As an app-wide event bus, state is a map from payload class to Subscription
 * lists: register and unregister edit it under the object's lock, and post or dispatchEvent
 * deliver on the main thread through BackgroundQueue and DispatchTask. As a persistence callback,
 * state is a PersistenceController, and each call is dropped unless its cookie is the controller's
 * current state. Other roles forward drag gestures from a DockAreaView to its
 * DragOperationController, or handle single callbacks such as result, proxy match, node visit,
 * parse and stream reads.
 */
package app.util;

import android.graphics.Point;
import android.view.View;
import com.brirolia.mindly.base.DockAreaView;
import com.brirolia.mindly.base.DragDelegate;
import com.brirolia.mindly.base.DragHost;
import com.brirolia.mindly.base.DragOperationController;
import com.brirolia.mindly.base.IdeaView;
import com.brirolia.mindly.highlights.AppGlobals;
import app.color.Idea;
import android.content.Context;
import android.os.Looper;
import android.view.GestureDetector;
import app.document.IdeaDocument;
import com.brirolia.mindly.highlights.SearchViewFragment;
import android.content.Intent;
import android.provider.MediaStore;
import com.brirolia.mindly.base.PictureCaptureHost;
import com.brirolia.mindly.base.PictureCaptureUtility;
import com.brirolia.mindly.mindmap.MindmapDelegate;
import com.brirolia.mindly.mindmap.MindmapNode;
import com.brirolia.mindly.mindmap.MindmapView;
import com.brirolia.mindly.mindmap.NodeVisitor;
import com.brirolia.mindly.persistence.PersistenceState;
import com.brirolia.mindly.dropbox.DropboxFolderManager;
import com.brirolia.mindly.highlights.AppGlobals;
import android.preference.PreferenceManager;
import app.crashlytics.ByteStringFactory;
import app.document.IdeaProxy;
import app.document.IndexDocument;
import app.ideas2.DocumentFetchListener;
import proxies.ProxyList;
import app.document.PersistenceController;
import app.document.StorageClient;
import app.ideas2.IndexSection;
import app.libraryinfo.ComponentAdapter;
import app.ideas2.ProxySection;
import status.DocumentStatus;
import java.io.IOException;
import java.io.InputStream;
import com.android.billingclient.api.Purchase;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.util.HashSet;
import java.util.Iterator;
import java.lang.ref.Reference;


public class AppController implements DragDelegate, ResultCallback, BooleanCallback, NodeVisitor, DocumentFetchListener, ParseCallback {
    /**
     * The shared bus created by getInstance; it is built with mode 0, so its state is a HashMap.
     */
    public static AppController instance;
    // Selects which of the combined behaviours this instance performs
    public int mode = 10;

    /**
     * Each method casts this to the type its role expects, for example HashMap for the bus,
     * PersistenceController for the persistence callbacks and DockAreaView for the drag callbacks.
     */
    public Object state;

    /**
     * Leaves mode at 10 and state null; a caller must set state before any method that casts it.
     */
    public AppController() {
    }

    /**
     * Synchronized so that concurrent first calls cannot build two buses with separate listener
     * maps.
     */
    public static synchronized AppController getInstance() {
        if (instance == null) {
            instance = new AppController(0);
        }
        return instance;
    }

    /**
     * Even on the main thread the event is queued rather than delivered now, so handlers run on a
     * later turn of the main looper, after the caller returns.
     */
    public final void post(Object event) {
        BackgroundQueue.postToMain(new DispatchTask(this, event, 1));
    }

    /**
     * Listeners are looked up by the payload's exact runtime class, so a subscription made for a
     * superclass or interface of the payload is not called.
     */
    public static void dispatchEvent(AppController appController, Object payload) {
        Class<?> payloadClass = payload.getClass();

        if (Looper.myLooper() == Looper.getMainLooper()) {
            synchronized (appController) {
                HashMap<Class<?>, ArrayList<Subscription>> listeners = (HashMap)appController.state;
                ArrayList<Subscription> subscriptions = (ArrayList)listeners.get(payloadClass);

                if (subscriptions != null) {
                    // Because the loop walks a snapshot, a subscription removed by an earlier
                    // handler still receives this event, and one added by a handler first hears
                    // the next event.
                    Iterator subscriptionIterator = new ArrayList<>(subscriptions).iterator();
                    while (subscriptionIterator.hasNext()) {
                        Subscription subscription = (Subscription) subscriptionIterator.next();
                        // Handlers run while the bus lock is held, over a copy of the list: a
                        // handler may register or unregister (the idea editor's Ctrl+Enter
                        // closes the editor, which unregisters it).
                        subscription.dispatch.handleEvent(payload);
                    }
                }
            }
        } else {
            // Off the main thread nothing is delivered here; the same payload is queued for the
            // main thread, where this method runs again and takes the first branch.
            BackgroundQueue.postToMain(new DispatchTask(appController, payload, 0));
        }
    }

    /**
     * Duplicates are not filtered: registering the same target and handler twice makes the handler
     * run twice for each event. The target serves only as the key that unregister matches.
     */
    public final void register(Object target, Class payloadClass, EventHandler handler)
    {
        // synchronize on the App Bus, avoid concurrent register and unregister errors
        synchronized (this) {
            ArrayList<Subscription> listeners;
            HashMap<Class<?>, ArrayList<Subscription>> allListeners = (HashMap)state;

            // Get or create list of listeners for this type of payload
            listeners = (ArrayList)allListeners.get(payloadClass);
            if (listeners == null) {
                listeners = new ArrayList<>();
                allListeners.put(payloadClass, listeners);
            }

            // Update list of listeners
            listeners.add(new Subscription(target, handler));
        }
    }

    /**
     * Matching is by reference (==), not equals, and spans every payload class; lists left empty
     * stay in the map.
     */
    public final void unregister(Object target)
    {
        // synchronize on the App Bus, avoid concurrent register and unregister errors
        synchronized (this) {
            HashMap<Class<?>, ArrayList<Subscription>> allListeners = (HashMap)state;
            Iterator<Class<?>> ci = allListeners.keySet().iterator();
            while (ci.hasNext()) {
                // Get list of listeners by type of the payload
                Class<?> payloadClass = ci.next();
                ArrayList<Subscription> existingListeners = allListeners.get(payloadClass);
                Iterator<Subscription> si = existingListeners.iterator();
                // Find the listeners for the target in question
                while (si.hasNext()) {
                    Subscription sub = si.next();
                    if (sub.target == target) {
                        si.remove();
                    }
                }
            }
        }
    }
    /**
     * Comparing the cookie by reference to the controller's current state drops callbacks from a
     * state that has since been replaced. The recorded name later lets onIndexDocumentFound keep
     * index entries whose file was reported here.
     */
    public final void onDocumentExists(PersistenceState cookie, String filename)
    {
        Logger.logInfo("PersistenceController", "Now we know that "+filename+" exists");
        PersistenceController pctr = (PersistenceController)state;
        if (cookie != pctr.state) {
            Logger.logInfo("PersistenceController", "Got a message from state that is NOT current one. Ignoring.");
            return;
        }
        pctr.proxyNames.add(filename);
    }
    /**
     * A new proxy is added to the list even before the list is complete. Listeners hear about
     * known or new proxies only once the complete list has been loaded; then a new one is also
     * saved in the index.
     */
    public final void onProxyDocumentFound(PersistenceState cookie, IdeaProxy proxy)
    {
        Logger.logInfo("PersistenceController", "Got proxy document "+proxy+" from "+cookie);
        PersistenceController pctr = (PersistenceController)state;
        if (cookie != pctr.state) {
            Logger.logInfo("PersistenceController", "Got a message from state that is NOT current one. Ignoring.");
            return;
        }
        PersistenceController target;
        StorageClient action;
        if (pctr.proxyList.contains(new AppController(proxy, 23))) {
            Logger.logInfo("PersistenceController", "CASE: The proxy document "+proxy+" found WAS ALREADY in INDEX document (normal case)");
            target = (PersistenceController)state;
            // Before the full index has been read, a known proxy produces no notification at all.
            if (!target.hasCompleteProxyList) {
                return;
            }
            // Listeners of known and new proxies are told through different action types, each
            // built from proxy.copy().
            action = new ComponentAdapter(proxy.copy(), 20);
        } else {
            ((PersistenceController)state).proxyList.add(proxy);
            Logger.logInfo("PersistenceController", "CASE: Found NEW proxy document "+proxy);
            target = (PersistenceController)state;
            if (!target.hasCompleteProxyList) {
                return;
            }
            // The index is saved only once it is complete, so a new proxy that arrives earlier is
            // kept in memory but written out with the next save.
            target.saveIdeaProxyList();
            action = new androidx.lifecycle.DelegateHolder(proxy.copy());
        }
        target.forEachListener(action);
    }

    /**
     * Only Dropbox cookies update syncStatus and broadcast on the bus; every current cookie,
     * Dropbox or not, reaches observeStatusChange.
     */
    public final void onStatusChange(PersistenceState cookie, int newStatus)
    {
        PersistenceController pctr = (PersistenceController)state;
        if (cookie != pctr.state) {
            Logger.logInfo("PersistenceController", ">>statusChange: Got a message from state that is NOT current one. Ignoring.");
            return;
        }
        Logger.logInfo("PersistenceController", ">>statusChange: new status ".concat(kotlin.reflect.jvm.internal.impl.serialization.deserialization.StringHelpers.syncStatusName(newStatus)));
        if (cookie instanceof DropboxFolderManager) {
            pctr.syncStatus = newStatus;
            if (newStatus == 3) {
                // Status 3 also removes the stored Dropbox access token, so a later session does
                // not reuse it.
                PreferenceManager.getDefaultSharedPreferences(AppGlobals.appContext).edit().putString("dropbox_access_token", null).apply();
            }
            // Goes through the shared bus, so subscribers to this payload type hear about the
            // change on the main thread.
            getInstance().post(new ByteStringFactory(0));
        }
        pctr.observeStatusChange();
    }

    /**
     * The parameter named state hides the field, which is why the controller is reached through
     * this.state and the cookie through state.
     */
    public final void onIndexDocumentFound(PersistenceState state, IndexDocument idxDoc)
    {
        PersistenceController pctr = (PersistenceController)this.state;
        if (state != pctr.state) {
            Logger.logInfo("PersistenceController", ">>foundIndexDocument: Got a message from state that is NOT current one. Ignoring.");
            return;
        }

        Logger.logInfo("PersistenceController", ">>foundIndexDocument: Observing new index document with "+idxDoc.proxies.size()+" proxies");
        Logger.logInfo("PersistenceController", "--foundIndexDocument: mHasCompleteProxyList ="+((PersistenceController)this.state).hasCompleteProxyList);
        Logger.logInfo("PersistenceController", "--foundIndexDocument: mKnownDocuments ="+((PersistenceController)this.state).proxyNames.size());

        HashSet<String> uniqueUrls = new HashSet();
        ArrayList<IdeaProxy> validProxies = new ArrayList();
        Iterator proxyIterator = idxDoc.proxies.iterator();
        while (proxyIterator.hasNext()) {
            IdeaProxy proxy = (IdeaProxy)proxyIterator.next();
            // An entry is kept only for the first occurrence of its URL, and only if its document
            // is already loaded or its name came through onDocumentExists. For example, an index
            // listing a.txt twice plus b.txt with no file keeps just the first a.txt.
            if (!uniqueUrls.contains(proxy.fileUrl)
                    && (((PersistenceController)this.state).findDocument(proxy.fileUrl) != null
                        || ((PersistenceController)this.state).proxyNames.contains(proxy.fileUrl))) {
                validProxies.add(proxy);
                uniqueUrls.add(proxy.fileUrl);
            }
        }
        // The new list gets its own copy of the section list before the kept proxies are added.
        ArrayList<IndexSection> sections = new ArrayList<>(idxDoc.sections);
        PersistenceController listOwner = (PersistenceController)this.state;
        ProxyList proxyList = new ProxyList();
        proxyList.setSections(sections);
        Iterator validIterator = validProxies.iterator();
        while (validIterator.hasNext()) {
            IdeaProxy proxy = (IdeaProxy)validIterator.next();
            s5.PooledHelpers.checkNotNull(proxy);
            proxyList.add(proxy);
        }
        // The whole list is replaced, then marked complete, which lets onProxyDocumentFound notify
        // listeners. The reported names are cleared because this validation was their only use.
        listOwner.proxyList = proxyList;
        ((PersistenceController)this.state).hasCompleteProxyList = true;
        ((PersistenceController)this.state).proxyNames.clear();
        // Totals the item counts of the kept proxies only; three proxies with 4, 0 and 7 items
        // give 11.
        int totalItemCount = 0;
        Iterator sizeIterator = validProxies.iterator();
        while (sizeIterator.hasNext()) {
            totalItemCount += ((((IdeaProxy)sizeIterator.next()).itemCount));
        }

        androidx.lifecycle.DelegateHolder analyticsHolder = AppGlobals.analyticsHolder;
        // Tests the reporting cookie, not the controller, to tag the storage type.
        boolean isDropbox2 = state instanceof DropboxFolderManager;
        int numDocuments = validProxies.size();

        // One parameter map serves both events: the second keeps the storage and install-age
        // entries and only overwrites value.
        HashMap<String, Object> params = androidx.lifecycle.DelegateHolder.daysSinceInstallParams();
        params.put("storage", isDropbox2 ? "dropbox" : "local");
        params.put("value", Long.valueOf(numDocuments));
        ((FirebaseAnalytics) analyticsHolder.delegate).a(androidx.lifecycle.DelegateHolder.toBundle(params), "document_count");

        params.put("value", Long.valueOf(totalItemCount));
        ((FirebaseAnalytics) analyticsHolder.delegate).a(androidx.lifecycle.DelegateHolder.toBundle(params), "total_elem_count");

        // Listeners learn that loading finished through a status with loaded set and no message.
        PersistenceController pctr3 = (PersistenceController)this.state;
        DocumentStatus status = new DocumentStatus();
        status.loaded = true;
        status.message = null;
        pctr3.forEachListener(status);

        ((PersistenceController)this.state).scheduleDocumentTask(null, null);
    }

    /**
     * In mode 16, success opens the system image picker on the capture host with request code
     * 787899, and failure does nothing. Every other mode only logs whether the index document was
     * saved.
     */
    @Override
    public final void onResult(boolean success) {
        switch (mode){
            case 16: {
                if (success) {
                    Intent pickIntent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    PictureCaptureUtility utility = (PictureCaptureUtility) state;
                    ((PictureCaptureHost) utility.callbackRef.get()).startActivityForResult(pickIntent, 787899);
                }
                return;
            }
            default: {
                if (success) {
                    Logger.logInfo("LocalStorageState", "--saveProxyList: saved index document successfully");
                } else {
                    Logger.logError("LocalStorageState", "ERROR: Failed to save proxy list ... ignoring");
                }
                return;
            }
        }
    }

    /**
     * state holds the replacement proxy. The proxy in the section is swapped for it when their
     * fileUrl values are equal, and true reports that a swap happened.
     */
    @Override
    public final boolean onProxyMatched(IdeaProxy proxy, ProxySection section) {
        if (proxy.fileUrl.equals(((IdeaProxy)state).fileUrl)) {
            int index = section.proxies.indexOf(proxy);
            IdeaProxy newProxy = (IdeaProxy) state;
            section.proxies.set(index, newProxy);
            return true;
        }
        return false;
    }

    /**
     * For each visited node, the mindmap view's delegate decides the node's laidOut flag.
     */
    @Override
    public final void visit(MindmapNode node, int line) {
        Reference<MindmapDelegate> ref = ((MindmapView)state).delegate;
        MindmapDelegate mindmapDelegate = ref != null ? ref.get() : null;
        node.laidOut = mindmapDelegate.shouldHandleNode(node);
    }

    /**
     * A null document means parsing failed and only a toast is shown; otherwise the navigation is
     * logged before the search view switches to the document.
     */
    @Override
    public final void onParsed(IdeaDocument document) {
        if (document != null) {
            AppGlobals.analyticsHolder.logEvent("nav_search_to_doc");
            SearchViewFragment searchView = (SearchViewFragment)state;
            searchView.switchToDocument(document);
            return;
        }
        AppGlobals.showToast(AppGlobals.getLocalString("DocumentOpeningFailureDialog:Title", "Could not open document"));
    }

    public AppController(Context context, GestureDetector.OnGestureListener listener) {
        this(context, listener, 0);
    }

    /**
     * Sets mode 6 and wraps a GestureDetector in a holder. With no handler given, the detector
     * relies on the constructing thread's Looper, so construction belongs on a looper thread such
     * as the main one.
     */
    public AppController(Context context, GestureDetector.OnGestureListener listener, int flags) {
        mode = 6;
        androidx.lifecycle.DelegateHolder holder = new androidx.lifecycle.DelegateHolder(0, 0, 0);
        holder.delegate = new GestureDetector(context, listener, null);
        this.state = holder;
    }

    // Reads a big-endian unsigned 16-bit value from the wrapped stream
    public final int readUnsignedShort() throws IOException {
        // Java evaluates the left read first, so the first byte becomes the high byte: bytes 0x12
        // then 0x34 give 0x1234. At end of stream read() returns -1, which masks to 0xFF, so an
        // exhausted stream yields 0xFFFF rather than an exception.
        return ((InputStream) state).read() << 8 & 0xff00 | ((InputStream) state).read() & 0xff;
    }

    /**
     * Stores the mode and its collaborator unchanged; the callers choose the pairing.
     */
    public AppController(Object object, int mode) {
        this.mode = mode;
        state = object;
    }

    /**
     * Mode 1 gets an empty ArrayDeque, mode 13 leaves state null, and every other mode gets an
     * empty HashMap; getInstance's mode 0 therefore makes the bus map.
     */
    public AppController(final int n) {
        this.mode = n;
        if (n != 1) {
            if (n == 13) {
                return;
            }
        }
        else {
            this.state = new ArrayDeque();
            return;
        }
        this.state = new HashMap();
    }

    /**
     * Makes a drag copy only while a drag is active and no dragged view exists yet; otherwise it
     * returns null. The copy is measured to the original's exact size, added to the same parent,
     * scaled and centred on the screen point, and then handed to handleDragStart.
     */
    @Override
    public final IdeaView getDraggedView() {
        ((DockAreaView)state).markGestureDetected();
        DragOperationController op = (DragOperationController)((DockAreaView)state).dragDelegate.get();
        if (op.isDragActive() && op.draggedIdeaView == null) {
            Point p = ((DockAreaView)state).screenCenterLocation();
            IdeaView ideaView = ((DockAreaView)state).ideaView;
            Logger.logInfo("IdeaView", ">>createCopyForDrag");
            IdeaView draggedView = ideaView.duplicate();
            draggedView.measure(
                    View.MeasureSpec.makeMeasureSpec(((DockAreaView) state).ideaView.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(((DockAreaView) state).ideaView.getMeasuredHeight(), View.MeasureSpec.EXACTLY));
            ((DockAreaView)state).ideaView.superView().addView(draggedView);

            // Only the horizontal scale is read and applied to the copy.
            draggedView.setScale(((DockAreaView) state).ideaView.getScaleX());
            draggedView.setCenterLocation(p);

            ((DragOperationController)((DockAreaView)state).dragDelegate.get()).handleDragStart(draggedView, p);

            return draggedView;
        }
        return null;
    }

    @Override
    public final void onDragMove(Point windowLocation)
    {
        // The drag callbacks forward the window point only when a drag delegate reference is set.
        if (((DockAreaView)state).dragDelegate != null) {
            ((DragOperationController)(((DockAreaView)state).dragDelegate.get())).handleDragUpdateAt(windowLocation);
        }
    }

    @Override
    public final void onDragEnd(Point windowLocation)
    {
        int zero = DockAreaView.ZERO;
        Logger.logInfo("DockAreaView", ">>dragGestureDone");
        if (((DockAreaView)state).dragDelegate != null) {
            ((DragOperationController)(((DockAreaView)state).dragDelegate.get())).handleDragDoneAt(windowLocation);
        }
    }

    @Override
    public final void onDragCancel(Point windowLocation)
    {
        int zero = DockAreaView.ZERO;
        Logger.logInfo("DockAreaView", ">>dragGestureCancel");
        if (((DockAreaView)state).dragDelegate != null) {
            ((DragOperationController)(((DockAreaView)state).dragDelegate.get())).handleDragCancelAt(windowLocation);
        }
    }

    /**
     * Mode 12 handles the end of loading a dragged idea. It ignores the result if the drag has
     * ended, cancels the drag with a toast if loading failed, and otherwise hands the idea to the
     * drag host. Other modes do nothing.
     */
    @Override
    public final void onEvent(Idea document) {
        switch (mode) {
            case 12: {
                DragOperationController op = (DragOperationController)(state);
                if (!op.isDragActive()) {
                    Logger.logInfo("DragOperationController", "Ignoring afterLoadingDraggedIdea block - we are not operative");
                } else if (document == null) {
                    Logger.logInfo("DragOperationController", "ERROR: Failed to load idea..canceling drag");
                    AppGlobals.showToast(AppGlobals.getLocalString("DocumentOpeningFailureDialog:Title", "Could not open document"));
                    ((DragOperationController) state).handleDragCancel();
                } else {
                    // The host gets the dragged view's file URL, the loaded idea and a holder
                    // wrapping this controller.
                    DragOperationController op2 = (DragOperationController)(state);
                    ((DragHost) op2.ownerRef.get()).acceptDraggedIdea(op2.draggedIdeaView.fileURL, document, new androidx.lifecycle.DelegateHolder(this));
                }
                return;
            }

            default:
                return;
        }
    }

    public static void checkFullVersion(ArrayList purchases) {
        for (Purchase purchase : (ArrayList<Purchase>) purchases) {
            String sku = purchase.sku;
            int fontSizeFactor = AppGlobals.fontSizeFactor;
            sku.equals("mindly_full_version");
        }
    }
}
