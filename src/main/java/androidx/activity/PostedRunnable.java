package androidx.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import app.document.CallbackAdapter;
import app.document.DocumentWriter;
import app.document.EmptyResultNotifier;
import app.document.IdeaProxy;
import app.document.ImportTask;
import app.document.IndexDocument;
import app.document.PersistenceController;
import app.document.PersistenceTask;
import app.document.SearchResult;
import app.icons.TextTabSheet;
import app.libraryinfo.ComponentAdapter;
import app.export.SharingContentView;
import app.util.BackgroundQueue;
import app.util.BooleanCallback;
import app.util.Logger;
import app.util.ValueCallback;
import com.brirolia.mindly.base.ViewAnimation;
import com.brirolia.mindly.dropbox.DropboxClient;
import com.brirolia.mindly.highlights.AppGlobals;
import com.brirolia.mindly.highlights.HighlightsPaneView;
import com.brirolia.mindly.highlights.SearchBarView;
import com.brirolia.mindly.highlights.SearchViewFragment;
import com.brirolia.mindly.persistence.LocalStorageState;

/**
 * One runnable for several small jobs that the shrinker merged; kind picks the job and what target holds.
 * 7: target is a ViewAnimation; one frame of it, then the next frame is asked for until it ends.
 * 8: target is the web link page's SearchBarView after its action; its field gives up the focus.
 * 10: target is the idea editor's TextTabSheet; its title field takes the focus and the soft keyboard
 * shows.
 * 12: target is the search screen's SearchBarView after Enter; its field gives up the focus, which hides
 * its caret.
 * 13: target is the search screen's HighlightsPaneView, at its first draw; the search field takes the
 * focus and the soft keyboard shows.
 * 15 and 16: target is an ImportTask whose OPML or document could not be read; its callback gets null.
 * 17: on the file queue, target is a CompletionCallback that gets the index file of the files folder: an
 * empty index when there is none yet or it can't be read.
 * 18: target is a DocumentWriter used as a search request (see PersistenceController.scheduleDocumentTask).
 * 19: target is the DropboxClient step of a share whose file could not be written; the share's callback
 * (its tag) hears false.
 * 20: target is a SharingContentView whose row was toggled; it is laid out again for the row's options.
 */
public final class PostedRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public PostedRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 7:
                animationFrame((ViewAnimation) this.target);
                return;
            case 8:
                ((com.brirolia.mindly.base.SearchBarView) this.target).searchField.clearFocus();
                return;
            case 10:
                focusTitle((TextTabSheet) this.target);
                return;
            case 12:
                ((SearchBarView) this.target).editText.clearFocus();
                return;
            case 13:
                focusSearchField(((SearchViewFragment) ((HighlightsPaneView) this.target).owner).searchBar);
                return;
            case 15:
            case 16:
                ((ImportTask) this.target).callback.onParsed(null);
                return;
            case 17:
                readIndexFile();
                return;
            case 18:
                searchStep((DocumentWriter) this.target);
                return;
            case 19:
                ((BooleanCallback) ((DropboxClient) this.target).tag).onResult(false);
                return;
            case 20:
                ((SharingContentView) this.target).requestLayout();
                return;
            default:
                return;
        }
    }

    /** A cancelled animation stops asking for frames; a finished one is stopped with true. */
    private void animationFrame(ViewAnimation animation) {
        if (!animation.running) {
            return;
        }
        float progress = animation.getProgress();
        animation.onFrame(progress);
        if (progress >= 1.0f) {
            animation.running = false;
            animation.onStop(true);
        } else {
            animation.view.postOnAnimation(this);
        }
    }

    private void focusTitle(TextTabSheet sheet) {
        EditText title = sheet.titleField;
        title.requestFocus();
        InputMethodManager manager = (InputMethodManager) AppGlobals.appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(title, InputMethodManager.SHOW_IMPLICIT);
    }

    private static void focusSearchField(SearchBarView searchBar) {
        searchBar.editText.requestFocus();
        InputMethodManager manager = (InputMethodManager) AppGlobals.appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(searchBar.editText, InputMethodManager.SHOW_IMPLICIT);
    }

    private void readIndexFile() {
        File file = new File(AppGlobals.appContext.getFilesDir(), LocalStorageState.INDEX_FILE_NAME);
        if (!file.exists()) {
            BackgroundQueue.postToMain(new EmptyResultNotifier(this, 0));
            return;
        }
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(file);
            IndexDocument index = new IndexDocument();
            index.readFrom(stream, "dropbox");
            BackgroundQueue.postToMain(new PersistenceTask(6, this, index));
        } catch (Exception e) {
            Logger.logException("IndexDocument", "readFromLocalFileIfExists: Generated exception: " + e.getMessage(), e);
            BackgroundQueue.postToMain(new EmptyResultNotifier(this, 1));
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * One step of a search, on the main queue. While some document of the library is neither in the
     * search cache nor known to fail, it loads that one and comes back 100 ms later. Then, if the
     * request has a query, it hands the matching documents to the request's callback: those with the
     * match at the shallowest level first, then those with more matches.
     */
    private static void searchStep(DocumentWriter request) {
        PersistenceController controller = PersistenceController.getInstance();
        if (request.finished || controller.proxyList == null) {
            return;
        }
        ComponentAdapter cache = (ComponentAdapter) request.completion;
        HashMap entries = (HashMap) cache.target;
        for (IdeaProxy proxy : controller.proxyList) {
            if (!entries.containsKey(proxy.fileUrl) && !request.pending.contains(proxy.fileUrl)) {
                controller.fetchDocument(proxy.fileUrl, new CallbackAdapter(2, request, proxy.fileUrl));
                return;
            }
        }
        if (request.output == null || request.tail == null) {
            return;
        }
        CallbackAdapter matcher = new CallbackAdapter(3, request, ((String) request.output).toLowerCase());
        ArrayList<SearchResult> results = new ArrayList<>();
        for (Object entry : entries.entrySet()) {
            SearchResult result = (SearchResult) matcher.apply(entry);
            if (result != null && controller.findDocument(result.key) != null) {
                results.add(result);
            }
        }
        Collections.sort(results, (x, y) -> x.bestLevel != y.bestLevel ? x.bestLevel - y.bestLevel : y.matchCount - x.matchCount);
        request.finished = true;
        ((ValueCallback) request.tail).onValue(results);
    }
}
