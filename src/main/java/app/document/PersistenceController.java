package app.document;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.color.Idea;
import app.crashlytics.SettingsViewHelper;
import app.crashlytics.ByteStringFactory;
import app.ideas2.IndexSection;
import app.ideas2.ProxySection;
import app.libraryinfo.ComponentAdapter;
import app.util.AppController;
import app.util.BackgroundQueue;
import app.util.BooleanCallback;
import app.util.Logger;
import app.util.ParseCallback;
import app.util.ValueCallback;
import com.brirolia.mindly.dropbox.DropboxFolderManager;
import com.brirolia.mindly.highlights.AppGlobals;
import com.brirolia.mindly.persistence.LocalStorageState;
import com.brirolia.mindly.persistence.PersistenceState;
import proxies.ProxyList;

/**
 * The app's one entry to its library. It holds the current storage state, the library index in
 * memory (proxyList, null until the first index is in) and the search cache, and it tells the
 * registered StorageListeners of every change.
 */
public final class PersistenceController {
    private static PersistenceController instance;

    /** The current storage state. */
    public PersistenceState state;

    /** The library index in memory; null until the current state has reported its index. */
    public ProxyList proxyList;

    /** File URLs that the current state reported before its index came in. */
    public final Set<String> proxyNames = new HashSet<>();

    public boolean hasCompleteProxyList;

    /** The status a synced state last reported. */
    public int syncStatus;

    /** The token of the current Dropbox state, null for local storage. */
    private String accessToken;

    /** Whether the Dropbox state shows a toast when both sides changed a document. */
    public boolean notifyConflicts = true;

    /** The folder in the app's files where the Dropbox state keeps its copy of the library. */
    public static final String DROPBOX_FOLDER = "dropbox";

    /** The search cache: file URL to the search terms of that document (ComponentAdapter kind 21). */
    public final ComponentAdapter scheduler = new ComponentAdapter(21);

    /** Hears the states' reports; its state is this controller. */
    public final AppController controller = new AppController(this, 10);

    private final ArrayList<StorageListener> listeners = new ArrayList<>();
    private DocumentWriter searchRequest;

    public static synchronized PersistenceController getInstance() {
        if (instance == null) {
            instance = new PersistenceController();
        }
        return instance;
    }

    /** True while the library is synced with Dropbox, that is while the current state is Dropbox's. */
    public boolean isDropboxSyncEnabled() {
        return state instanceof DropboxFolderManager;
    }

    /**
     * Starts the storage state that the settings ask for, unless it is already the current one:
     * the Dropbox folder when "Store in Dropbox" is on and a token is stored, else local storage.
     */
    public void refreshSyncState() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppGlobals.appContext);
        String token = prefs.getBoolean("new_dropbox_sync", false) ? prefs.getString("dropbox_access_token", null) : null;
        if (token == null ? state instanceof LocalStorageState : token.equals(accessToken) && state instanceof DropboxFolderManager) {
            return;
        }
        Logger.logInfo("PersistenceController", ">>refreshSyncState: starting " + (token == null ? "local storage" : "Dropbox sync"));
        if (state != null) {
            state.onClose();
        }
        hasCompleteProxyList = false;
        proxyList = null;
        proxyNames.clear();
        ((HashMap) scheduler.target).clear();
        syncStatus = 0;
        accessToken = token;
        if (token == null) {
            state = new LocalStorageState(controller);
        } else {
            state = new DropboxFolderManager(controller, token, new File(AppGlobals.appContext.getFilesDir(), DROPBOX_FOLDER));
        }
        // Listeners drop the list they show until the new state reports its index.
        forEachListener(new SettingsViewHelper());
        state.onStart();
    }

    /** After a status change: a rejected token, which was cleared, ends the sync. */
    public void observeStatusChange() {
        refreshSyncState();
    }

    public void registerListener(StorageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(StorageListener listener) {
        listeners.remove(listener);
    }

    /** Hands each registered listener to the client; a listener may unregister meanwhile. */
    public void forEachListener(StorageClient client) {
        for (StorageListener listener : new ArrayList<>(listeners)) {
            client.attachListener(listener);
        }
    }

    public IdeaProxy findDocument(String fileUrl) {
        if (proxyList == null) {
            return null;
        }
        DocumentActionCallback search = new DocumentActionCallback(fileUrl);
        return proxyList.contains(search) ? (IdeaProxy) search.pending : null;
    }

    public void fetchDocument(String fileUrl, ParseCallback callback) {
        state.fetchDocument(fileUrl, callback);
    }

    /** Saves the document as modified now; on success its proxy, the index and the search cache follow. */
    public void updateDocument(IdeaDocument document, BooleanCallback callback) {
        document.dateModified = new Date();
        state.updateDocument(document, new DocumentActionCallback(this, document, callback, 2));
    }

    /** Saves the index; its listeners then hear, on the main thread, that the index was updated. */
    public void saveIdeaProxyList() {
        state.saveProxyData(proxyList.completeProxyData());
        BackgroundQueue.postToMain(() -> forEachListener(new ByteStringFactory(16)));
    }

    /** Appends a section with a fresh identifier and the title to the library and saves the index. */
    public IndexSection addSection(String title) {
        IndexSection section = new IndexSection(UUID.randomUUID().toString(), title);
        proxyList.setSections(new ArrayList<>(Collections.singletonList(section)));
        saveIdeaProxyList();
        return section;
    }

    /** Gives the section the title and saves the index; an unknown identifier changes nothing. */
    public void renameSection(String identifier, String title) {
        ProxySection section = proxyList.findSection(identifier);
        if (section != null) {
            section.header.text = title;
            saveIdeaProxyList();
        }
    }

    /**
     * Puts the sections with the identifiers in their order after the default section, which stays
     * first; sections not named keep their order after them. Saves the index.
     */
    public void reorderSections(List<?> identifiers) {
        ArrayList<ProxySection> ordered = new ArrayList<>();
        ordered.add(proxyList.findSection(""));
        for (Object identifier : identifiers) {
            ProxySection section = proxyList.findSection(String.valueOf(identifier));
            if (section != null && !ordered.contains(section)) {
                ordered.add(section);
            }
        }
        for (ProxySection section : proxyList.sections) {
            if (!ordered.contains(section)) {
                ordered.add(section);
            }
        }
        proxyList.sections.clear();
        proxyList.sections.addAll(ordered);
        saveIdeaProxyList();
    }

    /**
     * Removes the section from the library; its documents move to the end of the default section.
     * Saves the index; an unknown identifier or the default section changes nothing.
     */
    public void deleteSection(String identifier) {
        ProxySection section = proxyList.findSection(identifier);
        if (section == null || identifier.isEmpty()) {
            return;
        }
        proxyList.sections.remove(section);
        for (IdeaProxy proxy : section.proxies) {
            proxy.section = "";
            proxyList.findSection("").proxies.add(proxy);
        }
        saveIdeaProxyList();
    }

    /**
     * Deletes an idea from its document. The document's root idea stands for the whole document,
     * so deleting it deletes the document and its proxy.
     */
    public void deleteIdea(String fileUrl, String ideaId, BooleanCallback callback) {
        fetchDocument(fileUrl, document -> {
            if (document == null) {
                callback.onResult(false);
            } else if (document.idea.identifier.equalsIgnoreCase(ideaId)) {
                state.deleteDocument(fileUrl, new DocumentActionCallback(this, fileUrl, callback, 3));
            } else {
                Idea idea = document.idea.findDescendant(ideaId);
                if (idea == null) {
                    callback.onResult(false);
                    return;
                }
                idea.removeFromParent();
                updateDocument(document, callback);
            }
        });
    }

    /**
     * Starts a search of all documents and returns its handle; a newer search stops the one
     * running. The documents not yet in the search cache are loaded first, one by one. With a null
     * query the search only fills the cache; otherwise the callback gets the list of SearchResults.
     */
    public Object scheduleDocumentTask(String query, ValueCallback resultCallback) {
        if (searchRequest != null) {
            searchRequest.finished = true;
        }
        DocumentWriter request = new DocumentWriter();
        request.output = query;
        request.completion = scheduler;
        request.pending = new ArrayList<String>();
        request.tail = resultCallback;
        searchRequest = request;
        BackgroundQueue.postToMain(new androidx.activity.PostedRunnable(request, 18));
        return request;
    }
}
