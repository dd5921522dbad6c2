/*
 * Round-trip tests for the document and index files, run under Robolectric. Each test builds a
 * document or index in memory and saves it, or writes hand-made JSON or deflated bytes, then reads
 * it back and compares fields. Saving and loading report through callbacks that fill an
 * AtomicReference, and waitFor idles the main looper until one is set. setUp must run first,
 * because it sets AppGlobals.appContext, whose files directory holds every file these tests write.
 */
package app.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Looper;
import android.util.JsonWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.color.ColorTheme;
import app.color.Idea;
import app.ideas2.IndexSection;
import com.brirolia.mindly.highlights.AppGlobals;

@RunWith(RobolectricTestRunner.class)
public class DocumentModelTest {

    private File dir;

    @Before
    public void setUp() {
        // This is set before the next line, which asks this context for its files directory.
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        dir = AppGlobals.appContext.getFilesDir();
    }

    /** Runs the main looper until the background queue has reported back. */
    private static void waitFor(AtomicReference<?> result) throws InterruptedException {
        // The loop gives up after 500 rounds of 10 ms sleep, about five seconds, so a lost
        // callback fails the test instead of hanging it.
        for (int i = 0; i < 500 && result.get() == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A callback that delivers null also fails here, since null counts as no result.
        assertNotNull("no result from the background queue", result.get());
    }

    @Test
    public void documentKeepsTreeNoteAndColorThroughItsFile() throws Exception {
        Idea root = new Idea(1);
        root.text = "Trip";
        root.color = ColorTheme.findColor("blue2");
        String[] names = {"Tickets", "Hotel", "Packing"};
        for (String name : names) {
            Idea child = new Idea(1);
            child.text = name;
            root.addChild(child);
        }
        ((Idea) root.children.get(1)).note = "Near the station";

        IdeaDocument doc = new IdeaDocument();
        doc.idea = root;
        doc.dateCreated = new Date(1_600_000_000_000L);
        doc.dateModified = new Date(1_600_000_500_000L);
        // The read below opens trip.mndl inside dir, so saveLocally is expected to write this
        // URL's file name into the files directory.
        doc.fileUrl = "file:/trip.mndl";

        AtomicReference<Boolean> saved = new AtomicReference<>();
        doc.saveLocally(saved::set);
        waitFor(saved);
        assertTrue(saved.get());

        IdeaDocument read = new IdeaDocument();
        // readFrom is synchronous, so no waiting is needed on this side.
        read.readFrom(new FileInputStream(new File(dir, "trip.mndl")));
        assertEquals("Trip", read.idea.text);
        assertEquals("blue2", read.idea.color.label);
        assertEquals(3, read.idea.children.size());
        for (int i = 0; i < names.length; i++) {
            Idea child = (Idea) read.idea.children.get(i);
            assertEquals(names[i], child.text);
            assertEquals(read.idea, child.getParent());
        }
        assertEquals("Near the station", ((Idea) read.idea.children.get(1)).note);
        // Dates are compared in whole seconds, so the file need not keep milliseconds:
        // 1_600_000_500_000 ms counts as 1_600_000_500.
        assertEquals(doc.dateCreated.getTime() / 1000, read.dateCreated.getTime() / 1000);
        assertEquals(doc.dateModified.getTime() / 1000, read.dateModified.getTime() / 1000);
    }

    @Test
    public void indexKeepsSectionsAndProxiesThroughItsFile() throws Exception {
        IndexDocument index = new IndexDocument();
        index.sections.add(new IndexSection("s1", "Work"));
        index.sections.add(new IndexSection("s2", "Home"));
        // Section s1 gets one document and s2 gets two, so section order and grouping are both
        // tested.
        String[] sectionOf = {"s1", "s2", "s2"};
        for (int i = 0; i < 3; i++) {
            IdeaProxy proxy = new IdeaProxy();
            proxy.text = "Doc " + i;
            proxy.identifier = "id" + i;
            proxy.fileUrl = "file:/doc" + i + ".mndl";
            proxy.section = sectionOf[i];
            proxy.itemCount = 10 + i;
            proxy.hasNote = i == 1;
            proxy.color = ColorTheme.findColor("red" + i);
            proxy.dateCreated = new Date();
            proxy.dateModified = new Date();
            index.proxies.add(proxy);
        }
        File file = new File(dir, "mindly.index");

        AtomicReference<Boolean> saved = new AtomicReference<>();
        index.saveToFile(file, saved::set);
        waitFor(saved);
        assertTrue(saved.get());

        AtomicReference<IndexDocument> loaded = new AtomicReference<>();
        IndexDocument.load(file, loaded::set);
        waitFor(loaded);
        IndexDocument read = loaded.get();
        // Only the two added sections come back; nothing is inserted for an empty identifier.
        assertEquals(2, read.sections.size());
        assertEquals("s2", read.sections.get(1).identifier);
        assertEquals("Home", read.sections.get(1).text);
        assertEquals(3, read.proxies.size());
        for (int i = 0; i < 3; i++) {
            IdeaProxy proxy = read.proxies.get(i);
            assertEquals("Doc " + i, proxy.text);
            assertEquals("id" + i, proxy.identifier);
            assertEquals(sectionOf[i], proxy.section);
            assertEquals(10 + i, proxy.itemCount);
            assertEquals(i == 1, proxy.hasNote);
            assertEquals("red" + i, proxy.color.label);
            // Only the end of the URL is pinned, so the prefix the loader builds from the filename
            // is left free.
            assertTrue(proxy.fileUrl.endsWith(":/doc" + i + ".mndl"));
        }
    }

    @Test
    public void indexWithoutVersionOrOfNewerVersionIsRefused() throws Exception {
        // The first JSON has no fileFormatVersion and the second has version 3; both must raise
        // JSONException, while version 2 is accepted in the next test.
        for (String json : new String[] {"{\"proxies\":[]}", "{\"fileFormatVersion\":3,\"proxies\":[]}"}) {
            File file = new File(dir, "bad.index");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(json.getBytes("UTF-8"));
            }
            try {
                new IndexDocument().readFrom(new FileInputStream(file), "file");
                // fail throws an AssertionError, which the JSONException catch below does not
                // swallow.
                fail("accepted " + json);
            } catch (JSONException expected) {
            }
        }
    }

    @Test
    public void indexReadsDatesInBothStoredFormsAndWritesAProxyWithoutFilename() throws Exception {
        // The two proxies use the two stored date forms, one with a numeric zone offset and one
        // with a slash layout ending in UTC. The second proxy has no filename.
        String json = "{\"fileFormatVersion\":2,\"proxies\":[{\"filename\":\"a.mndl\",\"identifier\":\"a\","
                + "\"dateCreated\":\"2020-01-02 10:11:12 +0000\",\"dateModified\":\"03/04/2021 05:06:07 UTC\"},"
                + "{\"identifier\":\"b\",\"dateCreated\":\"2020-01-02 10:11:12 +0000\",\"dateModified\":\"03/04/2021 12:06:07 UTC\"}]}";
        File file = new File(dir, "dates.index");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(json.getBytes("UTF-8"));
        }
        IndexDocument index = new IndexDocument();
        index.readFrom(new FileInputStream(file), "file");
        IdeaProxy proxy = index.proxies.get(0);
        assertEquals(1577959872000L, proxy.dateCreated.getTime());
        assertEquals(1617426367000L, proxy.dateModified.getTime());
        assertEquals("file:/a.mndl", proxy.fileUrl);
        // the noon hour stays noon
        assertEquals(1617451567000L, index.proxies.get(1).dateModified.getTime());

        File written = new File(dir, "written.index");
        // Writing must keep a proxy whose fileUrl is null. Reading it back then gives null rather
        // than a made-up URL.
        index.writeTo(new FileOutputStream(written));
        IndexDocument read = new IndexDocument();
        read.readFrom(new FileInputStream(written), "file");
        assertEquals(2, read.proxies.size());
        assertEquals(null, read.proxies.get(1).fileUrl);
    }

    /**
     * Builds a whole document file in memory: the deflated JSON of an ideaDocumentDataObject that
     * holds a version number and a one-idea tree.
     */
    private static byte[] deflatedDocument(int version) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        JsonWriter writer = new JsonWriter(new OutputStreamWriter(new DeflaterOutputStream(bytes), "UTF-8"));
        writer.beginObject().name("ideaDocumentDataObject").beginObject();
        writer.name("fileFormatVersion").value(version);
        writer.name("idea");
        Idea idea = new Idea(1);
        idea.text = "Root";
        idea.writeJson(writer);
        // Closing the writer flushes it and finishes the deflater stream. Without that, the byte
        // array would hold an incomplete stream.
        writer.endObject().endObject().close();
        return bytes.toByteArray();
    }

    @Test
    public void documentOfNewerFileFormatIsRefused() throws Exception {
        IdeaDocument current = new IdeaDocument();
        // Version 4 must open, version 5 must be refused, and the error message must name the
        // version it was given.
        current.readFrom(new ByteArrayInputStream(deflatedDocument(4)));
        assertEquals("Root", current.idea.text);
        // dates missing from the file become the time of reading
        assertNotNull(current.dateCreated);

        try {
            new IdeaDocument().readFrom(new ByteArrayInputStream(deflatedDocument(5)));
            fail("a version 5 document was opened");
        } catch (JSONException expected) {
            assertTrue(expected.getMessage().contains("5"));
        }
    }
}
