/*
 * Robolectric tests that drive the shared PersistenceController against real files in the test
 * application's files directory. Most tests write .mndl documents and an index file, start the
 * library, act through the controller, and then check the proxy list, the events the listener
 * heard and what is on disk. Work done on the file queue reports back through callbacks into
 * AtomicReferences, so tests wait with waitUntil or await, which pump the main looper until a
 * result appears. setUp clears any state an earlier test left open and registers a listener that
 * records its callbacks as short strings in heard. tearDown unregisters that listener.
 */
package app.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import com.google.firebase.analytics.FirebaseAnalytics;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.color.Idea;
import app.ideas2.IndexSection;
import app.ideas2.ProxySection;
import app.util.BackgroundQueue;
import com.brirolia.mindly.highlights.AppGlobals;

@RunWith(RobolectricTestRunner.class)
public class LibraryStorageTest {

    /**
     * The application's files directory: documents and the index are written straight into it, and
     * file names taken from proxy URLs are looked up here.
     */
    private File dir;
    /**
     * A singleton, so its state and listeners outlive a single test instance; this is why setUp
     * resets it and tearDown unregisters.
     */
    private PersistenceController pc;
    /**
     * Events in arrival order; the assertions only check whether a label is present, not where it
     * falls.
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * Each callback is stored under the label the assertions search for. For example,
     * onDocumentSaved becomes "appended <text>", and onStatusChanged becomes "loaded true" or
     * "loaded false", with its text dropped.
     */
    private final StorageListener listener = new StorageListener() {
        @Override public void onCancelled() { heard.add("cancelled"); }
        @Override public void onDocumentLoaded(IdeaProxy proxy) { heard.add("updated " + proxy.text); }
        @Override public void onFinished() { heard.add("finished"); }
        @Override public void onError(String message) { heard.add("deleted " + message); }
        @Override public void onDocumentSaved(IdeaProxy proxy) { heard.add("appended " + proxy.text); }
        @Override public void onStatusChanged(String text, boolean success) { heard.add("loaded " + success); }
    };

    @Before
    public void setUp() {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        // The library logs its counts once loaded, as AppGlobals.initialize sets the analytics up.
        if (AppGlobals.analyticsHolder == null) {
            // Created only when missing, so later setUp calls in the same run reuse the holder
            // from the first one.
            AppGlobals.analyticsHolder = new androidx.lifecycle.DelegateHolder(FirebaseAnalytics.getInstance(AppGlobals.appContext));
        }
        dir = AppGlobals.appContext.getFilesDir();
        pc = PersistenceController.getInstance();
        // A state still open from an earlier test is closed and dropped, so startLibrary loads
        // this test's files rather than the old list.
        if (pc.state != null) {
            pc.state.onClose();
            pc.state = null;
        }
        // Registered per test and removed in tearDown, so events reach only the current instance's
        // heard list.
        pc.registerListener(listener);
    }

    @After
    public void tearDown() {
        pc.unregisterListener(listener);
    }

    /** Runs the main looper, its clock included, until the condition holds, while the file queue works. */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds. Each round runs main-looper tasks due within 10 ms of looper time,
        // then sleeps 10 ms of real time so the file queue thread can progress. That gives roughly
        // 5 s of wall clock before the final assertion fails with "timed out".
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Null means "not yet", so callers whose callback may deliver null map it to a marker such as
     * "null" or "failed" first.
     */
    private static <T> T await(AtomicReference<T> result) throws InterruptedException {
        waitUntil(() -> result.get() != null);
        return result.get();
    }

    private static Idea tree(String text, String... children) {
        Idea root = new Idea(1);
        root.text = text;
        for (String child : children) {
            Idea idea = new Idea(1);
            idea.text = child;
            root.addChild(idea);
        }
        return root;
    }

    /** A document created and last modified a day ago. */
    private void writeDocument(String name, Idea idea) throws Exception {
        // The dates are 86400000 ms, which is 24 hours, in the past. A later save then shows a
        // dateModified newer than an hour ago while dateCreated stays older, which
        // editedDocumentIsSavedWithItsProxyAndIndex relies on.
        IdeaDocument doc = new IdeaDocument();
        doc.idea = idea;
        doc.dateCreated = new Date(System.currentTimeMillis() - 86400000L);
        doc.dateModified = doc.dateCreated;
        doc.writeTo(new FileOutputStream(new File(dir, name)));
    }

    private static IdeaProxy proxy(String name, String text, String section) {
        IdeaProxy proxy = new IdeaProxy();
        // The identifier is the bare file name, and an empty section string puts the proxy in the
        // default section.
        proxy.fileUrl = "file:/" + name;
        proxy.text = text;
        proxy.identifier = name;
        proxy.section = section;
        proxy.dateCreated = new Date();
        proxy.dateModified = new Date();
        return proxy;
    }

    private IndexDocument readIndexFile() throws Exception {
        IndexDocument index = new IndexDocument();
        // Callers wrap this in try and retry inside waitUntil, because the index is rewritten
        // asynchronously and may not yet hold the expected entries.
        index.readFrom(new FileInputStream(new File(dir, "mindly.index")), "dropbox");
        return index;
    }

    /** Starts the library and waits until it has loaded and the stray files are in. */
    private void startLibrary(int documents) throws InterruptedException {
        pc.refreshSyncState();
        // Both conditions are needed, because stray files join the list after the load signal.
        // With writeLibrary this means 3: Alpha and Beta from the index plus the stray Gamma,
        // while the dangling "Gone" entry is dropped.
        waitUntil(() -> heard.contains("loaded true") && count(pc.proxyList) == documents);
    }

    private static int count(Iterable<IdeaProxy> proxies) {
        int n = 0;
        // A null list, before anything has loaded, counts as 0. Iterating the list itself covers
        // the proxies of every section.
        if (proxies != null) {
            for (IdeaProxy ignored : proxies) n++;
        }
        return n;
    }

    private static ArrayList<String> texts(ProxySection section) {
        ArrayList<String> texts = new ArrayList<>();
        for (IdeaProxy proxy : section.proxies) texts.add(proxy.text);
        return texts;
    }

    private IdeaProxy proxyWithText(String text) {
        for (IdeaProxy proxy : pc.proxyList) {
            // Returns the first proxy whose text matches, or null when none does.
            if (text.equals(proxy.text)) return proxy;
        }
        return null;
    }

    /** Two documents in the index (one of them in section "Work"), one index entry whose file is gone, one file the index lacks. */
    private void writeLibrary() throws Exception {
        // Alpha has two children, Beta none and Gamma one. Later itemCount and search assertions
        // depend on these counts.
        writeDocument("a.mndl", tree("Alpha", "Apple", "Avocado"));
        writeDocument("b.mndl", tree("Beta"));
        writeDocument("c.mndl", tree("Gamma", "Grape"));
        IndexDocument index = new IndexDocument();
        index.sections.add(new IndexSection("work", "Work"));
        index.proxies.add(proxy("a.mndl", "Alpha", "work"));
        index.proxies.add(proxy("b.mndl", "Beta", ""));
        // Points at a file that is never written.
        index.proxies.add(proxy("gone.mndl", "Gone", "work"));
        index.writeTo(new FileOutputStream(new File(dir, "mindly.index")));
    }

    @Test
    public void libraryLoadsIndexAndFilesAtStart() throws Exception {
        writeLibrary();
        startLibrary(3);
        // The default section, with the empty identifier, comes first and "work" second, even
        // though the index lists only "work".
        assertEquals(2, pc.proxyList.sections.size());
        assertEquals("", pc.proxyList.sections.get(0).header.identifier);
        assertEquals("work", pc.proxyList.sections.get(1).header.identifier);
        assertEquals(List.of("Alpha"), texts(pc.proxyList.sections.get(1)));
        // the file the index lacked joins the default section, and listeners hear it
        assertEquals(List.of("Beta", "Gamma"), texts(pc.proxyList.sections.get(0)));
        // Gamma's single child Grape gives itemCount 1.
        assertEquals(1, proxyWithText("Gamma").itemCount);
        assertTrue(heard.contains("appended Gamma"));
        assertNull(proxyWithText("Gone"));
        // the index is saved with the document it lacked
        waitUntil(() -> {
            try {
                for (IdeaProxy p : readIndexFile().proxies) if ("Gamma".equals(p.text)) return true;
            } catch (Exception ignored) {
            }
            return false;
        });
    }

    @Test
    public void libraryWithoutIndexStartsEmpty() throws Exception {
        startLibrary(0);
        // With no index and no files there is still one section, the default one, and it is empty.
        assertEquals(1, pc.proxyList.sections.size());
        assertTrue(pc.proxyList.sections.get(0).proxies.isEmpty());
        assertTrue(pc.hasCompleteProxyList);
    }

    @Test
    public void documentIsCreatedFromAnIdeaInItsSection() throws Exception {
        writeLibrary();
        startLibrary(3);
        Idea idea = tree("Delta", "Dates");
        AtomicReference<Boolean> done = new AtomicReference<>();
        // copy(false) keeps the identifiers of the tree, as StorageRulesTest checks.
        Idea created = idea.copy(false);
        // The handler is given section "work" and position 0. The assertion below finds the new
        // proxy first in that section, ahead of Alpha.
        pc.state.createDocument(created, new CreateDocumentResultHandler(pc, "work", 0, done::set, created));
        assertTrue(await(done));

        IdeaProxy proxy = pc.proxyList.sections.get(1).proxies.get(0);
        assertEquals("Delta", proxy.text);
        assertEquals("work", proxy.section);
        // The file name is taken from the proxy's URL and resolved against the files directory.
        assertTrue(new File(dir, new File(proxy.fileUrl).getName()).exists());
        waitUntil(() -> {
            try {
                // 4 entries: Alpha, Beta, Gamma (added at load) and Delta.
                return readIndexFile().proxies.size() == 4;
            } catch (Exception e) {
                return false;
            }
        });
        // The index lists proxies section by section with the default section first: Beta, Gamma,
        // then Delta and Alpha in "work". That puts Delta at position 2.
        assertEquals("Delta", readIndexFile().proxies.get(2).text);
    }

    @Test
    public void documentOpensByItsFileUrl() throws Exception {
        writeLibrary();
        startLibrary(3);
        AtomicReference<IdeaDocument> opened = new AtomicReference<>();
        pc.fetchDocument(proxyWithText("Alpha").fileUrl, opened::set);
        IdeaDocument doc = await(opened);
        assertEquals("Alpha", doc.idea.text);
        assertEquals(2, doc.idea.children.size());

        AtomicReference<Object> missing = new AtomicReference<>();
        // An unknown URL makes the callback deliver null, which is turned into "null" so await can
        // finish.
        pc.fetchDocument("dropbox:/nothing.mndl", d -> missing.set(d == null ? "null" : d));
        assertEquals("null", await(missing));
    }

    @Test
    public void editedDocumentIsSavedWithItsProxyAndIndex() throws Exception {
        writeLibrary();
        startLibrary(3);
        AtomicReference<IdeaDocument> opened = new AtomicReference<>();
        String url = proxyWithText("Beta").fileUrl;
        pc.fetchDocument(url, opened::set);
        IdeaDocument doc = await(opened);
        // These edits change only the fetched document in memory; updateDocument then persists
        // them.
        doc.idea.text = "Beta 2";
        doc.idea.addChild(tree("Berries"));
        AtomicReference<Boolean> saved = new AtomicReference<>();
        pc.updateDocument(doc, saved::set);
        assertTrue(await(saved));

        // the save sets the modified date, which the proxy, the file and the index show
        long hourAgo = System.currentTimeMillis() - 3600000L;
        IdeaProxy proxy = pc.findDocument(url);
        assertEquals("Beta 2", proxy.text);
        // The added Berries is the document's one child.
        assertEquals(1, proxy.itemCount);
        assertTrue(proxy.dateModified.getTime() > hourAgo && proxy.dateCreated.getTime() < hourAgo);
        IdeaDocument reread = new IdeaDocument();
        // Reading b.mndl directly confirms the save reached the file and not just the proxy.
        reread.readFrom(new FileInputStream(new File(dir, "b.mndl")));
        assertEquals("Berries", ((Idea) reread.idea.children.get(0)).text);
        assertTrue(reread.dateModified.getTime() > hourAgo);
        waitUntil(() -> {
            try {
                for (IdeaProxy p : readIndexFile().proxies) if ("Beta 2".equals(p.text) && p.dateModified.getTime() > hourAgo) return true;
            } catch (Exception ignored) {
            }
            return false;
        });
    }

    @Test
    public void deletedDocumentLeavesFileIndexAndList() throws Exception {
        writeLibrary();
        startLibrary(3);
        IdeaProxy beta = proxyWithText("Beta");
        AtomicReference<Boolean> deleted = new AtomicReference<>();
        // The root idea's identifier is fetched first through openRoot and passed along with the
        // URL.
        pc.deleteIdea(beta.fileUrl, openRoot(beta.fileUrl).identifier, deleted::set);
        assertTrue(await(deleted));
        assertFalse(new File(dir, "b.mndl").exists());
        assertNull(pc.findDocument(beta.fileUrl));
        waitUntil(() -> {
            try {
                // Beta's entry is gone, leaving Alpha and Gamma; the dangling "Gone" entry was
                // already dropped when the index was rewritten at load.
                return readIndexFile().proxies.size() == 2;
            } catch (Exception e) {
                return false;
            }
        });
    }

    private Idea openRoot(String url) throws InterruptedException {
        AtomicReference<IdeaDocument> opened = new AtomicReference<>();
        // Fetching again after a change returns the saved contents. The copy and move test uses
        // this to inspect Alpha.
        pc.fetchDocument(url, opened::set);
        return await(opened).idea;
    }

    @Test
    public void ideaIsCopiedOrMovedIntoAnotherDocument() throws Exception {
        writeLibrary();
        startLibrary(3);
        String alpha = proxyWithText("Alpha").fileUrl;
        String gamma = proxyWithText("Gamma").fileUrl;
        // Apple, Alpha's first child, taken from a freshly fetched copy of Alpha.
        Idea apple = (Idea) openRoot(alpha).children.get(0);

        // copy: Gamma gets Apple, Alpha keeps it
        AtomicReference<Boolean> copied = new AtomicReference<>();
        // The last argument is 0 here and 1 below. The assertions show 0 leaving Alpha untouched
        // and 1 removing Apple from it.
        pc.fetchDocument(gamma, new ProxyDocumentHandler(pc, apple, gamma, alpha, pc.findDocument(gamma), copied::set, 0));
        assertTrue(await(copied));
        // Grape plus the copied Apple.
        assertEquals(2, pc.findDocument(gamma).itemCount);
        assertEquals(2, openRoot(alpha).children.size());

        // move: Beta gets Apple, Alpha loses it
        String beta = proxyWithText("Beta").fileUrl;
        AtomicReference<Boolean> moved = new AtomicReference<>();
        pc.fetchDocument(beta, new ProxyDocumentHandler(pc, apple, beta, alpha, pc.findDocument(beta), moved::set, 1));
        assertTrue(await(moved));
        assertEquals(1, pc.findDocument(beta).itemCount);
        Idea alphaRoot = openRoot(alpha);
        assertEquals(1, alphaRoot.children.size());
        // After the move, only Avocado remains in Alpha.
        assertEquals("Avocado", ((Idea) alphaRoot.children.get(0)).text);
    }

    private static BufferedInputStream stream(byte[] bytes) {
        return new BufferedInputStream(new ByteArrayInputStream(bytes));
    }

    @Test
    public void importedFilesBecomeDocumentsAndBadOnesFail() throws Exception {
        startLibrary(0);
        String opml = "<?xml version=\"1.0\"?><opml version=\"1.0\"><head><title>Plan</title></head><body>"
                + "<outline text=\"Step one\"/></body></opml>";
        // The same writeTo that builds library files, so these bytes are what format 1 is expected
        // to read.
        ByteArrayOutputStream native_ = new ByteArrayOutputStream();
        IdeaDocument doc = new IdeaDocument();
        doc.idea = tree("Native", "Child");
        doc.dateCreated = new Date();
        doc.dateModified = new Date();
        doc.writeTo(native_);

        // Each case holds the input bytes, the format number passed to ImportTask and the expected
        // root text, or null when the import must fail. The failing inputs are a truncated OPML
        // string for format 0 and plain text for format 1.
        Object[][] cases = {{opml.getBytes("UTF-8"), 0, "Plan"}, {native_.toByteArray(), 1, "Native"},
                {"<opml><body><outline".getBytes("UTF-8"), 0, null}, {"not deflated".getBytes("UTF-8"), 1, null}};
        for (Object[] c : cases) {
            AtomicReference<Object> imported = new AtomicReference<>();
            // Posted straight onto the file queue. A null document is mapped to "failed" so await
            // can end.
            BackgroundQueue.getFileQueue().post(new ImportTask(stream((byte[]) c[0]), d -> imported.set(d == null ? "failed" : d), (Integer) c[1]));
            Object result = await(imported);
            if (c[2] == null) {
                assertEquals("failed", result);
                continue;
            }
            IdeaDocument importedDoc = (IdeaDocument) result;
            assertEquals(c[2], importedDoc.idea.text);
            AtomicReference<IdeaDocument> created = new AtomicReference<>();
            // Each successful import is stored in the default section. The two good cases leave 2
            // proxies.
            pc.state.createDocument(importedDoc.idea, new DocumentLoadHandler(pc, "", created::set));
            assertNotNull(await(created));
        }
        assertEquals(2, count(pc.proxyList));
    }

    @Test
    public void searchFindsMatchingDocumentsBestFirst() throws Exception {
        writeLibrary();
        startLibrary(3);
        AtomicReference<List<SearchResult>> found = new AtomicReference<>();
        // The query "GRAPE" matches Gamma's child "Grape" and nothing else, so the match is
        // case-insensitive. bestLevel 1 is the depth of that child below the root.
        pc.scheduleDocumentTask("GRAPE", value -> found.set((List<SearchResult>) value));
        List<SearchResult> results = await(found);
        assertEquals(1, results.size());
        assertEquals(proxyWithText("Gamma").fileUrl, results.get(0).key);
        assertEquals(1, results.get(0).bestLevel);

        found.set(null);
        pc.scheduleDocumentTask("a", value -> found.set((List<SearchResult>) value));
        results = await(found);
        // "Alpha", "Beta" and "Gamma" match at the root; Alpha and Gamma also below it
        assertEquals(3, results.size());
        assertEquals(0, results.get(0).bestLevel);
        assertEquals(proxyWithText("Alpha").fileUrl, results.get(0).key);
        // Alpha's root, Apple and Avocado all contain "a", giving 3 matches, and Alpha comes out
        // first.
        assertEquals(3, results.get(0).matchCount);
    }
}
