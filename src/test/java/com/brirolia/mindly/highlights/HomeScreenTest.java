/*
 * Robolectric tests that write documents and an index file into a fresh install directory, launch
 * MainActivity, and wait for the persistence controller to report a complete proxy list before
 * checking the home screen. The file writers (writeDocument, proxy, writeLibrary,
 * writeLongLibrary, writeTwoSectionLibrary) must run before the activity is built, because the
 * activity loads the library when it starts. Gestures are synthetic MotionEvents sent to the
 * scrolling list or to a button, and the paused main looper is advanced by hand. centreIn turns a
 * planet's position into list coordinates so that taps and drags land on it. The results are read
 * back from the view tree, the log, analytics events, and the saved index file.
 */
package com.brirolia.mindly.highlights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.brirolia.mindly.highlights.AppTestSupport.views;
import static com.brirolia.mindly.highlights.AppTestSupport.waitUntil;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.StaticLayout;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Shadows;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;

import android.os.Bundle;
import app.color.Idea;
import com.google.firebase.analytics.FirebaseAnalytics;
import app.document.IdeaDocument;
import app.document.IdeaProxy;
import app.document.IndexDocument;
import app.document.PersistenceController;
import app.ideas.AnimationPeriod;
import app.ideas.IdeaListGridModeChanged;
import app.ideas.LayoutMetrics;
import app.ideas.SectionEditState;
import app.ideas2.IndexSection;
import com.brirolia.mindly.base.TextButtonView;
import app.ui.GViewGroup;
import com.brirolia.mindly.crossplatform.components.IdeaViewNative;
import com.brirolia.mindly.crossplatform.components.LabelNative;
import com.brirolia.mindly.crossplatform.components.ModalChoiceNative;
import com.brirolia.mindly.crossplatform.components.SliderNative;
import com.brirolia.mindly.crossplatform.components.TextFieldNative;

/**
 * The launcher shows the home screen: the library's documents as planets under their section
 * titles, and a tap on a planet fetches its document.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * Install directory that setUp replaces before each test; every writer below puts its files
     * here.
     */
    private File dir;

    @Before
    public void setUp() {
        dir = AppTestSupport.freshInstall();
    }

    /**
     * Builds an IdeaDocument whose root idea (constructed with 1) carries the text, with both
     * dates set to now, and serialises it to a file named name in dir.
     */
    private void writeDocument(String name, String text) throws Exception {
        Idea idea = new Idea(1);
        idea.text = text;
        IdeaDocument document = new IdeaDocument();
        document.idea = idea;
        document.dateCreated = new Date();
        document.dateModified = new Date();
        // try-with-resources closes the stream, so the file is complete before any later read.
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            document.writeTo(out);
        }
    }

    /**
     * An index entry for a document: fileUrl is "file:/" plus the name (for example
     * "file:/a.mndl"), identifier is the bare name, and section is a section identifier, with ""
     * meaning the default section.
     */
    private static IdeaProxy proxy(String name, String text, String section) {
        IdeaProxy proxy = new IdeaProxy();
        proxy.fileUrl = "file:/" + name;
        proxy.text = text;
        proxy.identifier = name;
        proxy.section = section;
        proxy.dateCreated = new Date();
        proxy.dateModified = new Date();
        return proxy;
    }

    /** Alpha in section "Work", Beta in the default section. */
    private void writeLibrary() throws Exception {
        writeDocument("a.mndl", "Alpha");
        writeDocument("b.mndl", "Beta");
        IndexDocument index = new IndexDocument();
        // A section has an identifier ("work") and a title ("Work"); proxies refer to it by
        // identifier, not by title.
        index.sections.add(new IndexSection("work", "Work"));
        index.proxies.add(proxy("a.mndl", "Alpha", "work"));
        // An empty section string puts Beta in the default section, which shows no title field, so
        // the home screen has only the "Work" title.
        index.proxies.add(proxy("b.mndl", "Beta", ""));
        try (FileOutputStream out = new FileOutputStream(new File(dir, "mindly.index"))) {
            index.writeTo(out);
        }
    }

    /**
     * Texts of every planet under root, sorted so that comparisons don't depend on the order in
     * which the planets were laid out.
     */
    private static List<String> planetTitles(View root) {
        List<String> titles = new ArrayList<>();
        for (IdeaViewNative planet : views(root, IdeaViewNative.class)) {
            titles.add(planet.getDef().getIdea().getText());
        }
        Collections.sort(titles);
        return titles;
    }

    /**
     * Walks from the view up to group, adding each view's left/top plus its translation to the
     * half-size offset. For example, a 40 px wide view at left 100, inside a child at left 20 that
     * is translated by 5, gives x = 20 + 100 + 20 + 5 = 145. group must be an ancestor of view;
     * otherwise the walk leaves the view tree and throws.
     */
    private static float[] centreIn(View group, View view) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        View v = view;
        while (v != group) {
            x += v.getLeft() + v.getTranslationX();
            y += v.getTop() + v.getTranslationY();
            v = (View) v.getParent();
        }
        return new float[] {x, y};
    }

    /**
     * True if any line logged under the fragment's tag equals message exactly; a message that is
     * only a prefix does not match.
     */
    private static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(IdeaListViewFragment.TAG)) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }


    /** Documents "Doc 00" to "Doc <count-1>" in the default section. */
    private void writeLongLibrary(int count) throws Exception {
        // Names are zero-padded, so i = 7 gives "d07.mndl" and "Doc 07". The index has no
        // sections, so every document is in the default section.
        IndexDocument index = new IndexDocument();
        for (int i = 0; i < count; i++) {
            String name = String.format("d%02d.mndl", i);
            String text = String.format("Doc %02d", i);
            writeDocument(name, text);
            index.proxies.add(proxy(name, text, ""));
        }
        // The index is written only after every document file exists.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "mindly.index"))) {
            index.writeTo(out);
        }
    }

    /**
     * The first planet with exactly this title, or null. Tests poll for a non-null result while
     * the list is still loading.
     */
    private static IdeaViewNative planet(View root, String title) {
        for (IdeaViewNative planet : views(root, IdeaViewNative.class)) {
            if (planet.getDef().getIdea().getText().equals(title)) {
                return planet;
            }
        }
        return null;
    }

    /** A slow drag of one finger from (x, fromY) to (x, toY), held still before it lifts. */
    private static void drag(View list, float x, float fromY, float toY) {
        // Timeline: down at t, then ten moves 20 ms apart, each covering a tenth of the way. From
        // 800 to 400 the moves are at 760, 720, ..., 400. Then a move at t + 600 at the same
        // point, and the up at t + 700.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            float y = fromY + (toY - fromY) * i / 10f;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_MOVE, x, toY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, toY, 0));
        // Robolectric's paused main looper does not run on its own; idleFor advances its clock by
        // 100 ms and runs the tasks that become due in that time.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void homeScreenShowsTheLibraryAndATapFetchesTheDocument() throws Exception {
        writeLibrary();
        // setup() takes the activity through create, start and resume; the library files written
        // above are already in dir.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PersistenceController pc = PersistenceController.getInstance();
        View window = activity.getWindow().getDecorView();
        // The library loads asynchronously, so the test polls until the proxy list is complete and
        // both planets exist.
        waitUntil(() -> pc.hasCompleteProxyList && planetTitles(window).size() == 2);

        Fragment fragment = activity.getFragmentManager().findFragmentByTag(IdeaListViewFragment.TAG);
        assertNotNull(fragment);
        assertTrue(fragment instanceof IdeaListViewFragment);
        assertTrue(fragment.isResumed());
        assertTrue(fragment.getView() instanceof SolarSystemContainer);
        assertEquals(List.of("Alpha", "Beta"), planetTitles(fragment.getView()));
        List<String> titles = new ArrayList<>();
        for (TextFieldNative field : views(fragment.getView(), TextFieldNative.class)) {
            titles.add(field.getText().toString());
        }
        // Only the "Work" section has a title field; the default section that holds Beta has none.
        assertEquals(List.of("Work"), titles);

        // The first GViewGroup in the fragment is used as the scrolling list. Touches go to it, so
        // their coordinates are computed in its space with centreIn.
        GViewGroup list = views(fragment.getView(), GViewGroup.class).get(0);
        IdeaViewNative beta = null;
        for (IdeaViewNative planet : views(list, IdeaViewNative.class)) {
            if (planet.getDef().getIdea().getText().equals("Beta")) {
                beta = planet;
            }
        }
        assertNotNull(beta);
        // The document identifier is captured now because the expected log line is built from it.
        String fileUrl = beta.getDef().getIdea().getDocIdentifier();
        float[] centre = centreIn(list, beta);
        long down = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart form a tap on Beta's centre.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, centre[0], centre[1], 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, centre[0], centre[1], 0));
        // The fragment logs this line when the drill-down has fetched the tapped document;
        // "(animated: true)" must match exactly.
        waitUntil(() -> logged("--drillDownTo: fetched " + fileUrl + " (animated: true)"));
    }

    /** The last event of that name logged to the analytics client, or null. */
    private static Bundle lastEvent(String name) {
        Bundle found = null;
        for (Object[] event : FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).events) {
            if (event[0].equals(name)) {
                found = (Bundle) event[1];
            }
        }
        return found;
    }

    @Test
    public void loadingTheLibraryLogsItsDocumentAndElementCounts() throws Exception {
        writeDocument("a.mndl", "Alpha");
        writeDocument("b.mndl", "Beta");
        IndexDocument index = new IndexDocument();
        IdeaProxy alpha = proxy("a.mndl", "Alpha", "");
        // The item counts 3 and 4 give the expected element total 7; the two proxies give a
        // document count of 2.
        alpha.itemCount = 3;
        IdeaProxy beta = proxy("b.mndl", "Beta", "");
        beta.itemCount = 4;
        index.proxies.add(alpha);
        index.proxies.add(beta);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "mindly.index"))) {
            index.writeTo(out);
        }
        Robolectric.buildActivity(MainActivity.class).setup();
        PersistenceController pc = PersistenceController.getInstance();
        waitUntil(() -> pc.hasCompleteProxyList);

        Bundle documents = lastEvent("document_count");
        assertNotNull(documents);
        assertEquals(2L, documents.getLong("value"));
        // Both events carry the storage kind, which is "local" for an install directory library.
        assertEquals("local", documents.getString("storage"));
        Bundle elements = lastEvent("total_elem_count");
        assertNotNull(elements);
        assertEquals(7L, elements.getLong("value"));
        assertEquals("local", elements.getString("storage"));
    }

    @Test
    public void dragsScrollTheListUpToItsEndAndItStaysThereAfterADocumentWasOpened() throws Exception {
        // Fifteen documents make the list taller than the screen, which the next assertion checks
        // before any drag.
        writeLongLibrary(15);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View window = activity.getWindow().getDecorView();
        waitUntil(() -> PersistenceController.getInstance().hasCompleteProxyList && planet(window, "Doc 00") != null);
        GViewGroup list = views(window, GViewGroup.class).get(0);
        assertTrue("the last document is below the screen", centreIn(list, planet(list, "Doc 14"))[1] > list.getHeight());
        float x = list.getWidth() / 2f;
        // The drag runs from 80% to 40% of the list height. For a 1000 px list that is 800 to 400,
        // a 400 px finger movement.
        float from = list.getHeight() * 0.8f;
        float to = list.getHeight() * 0.4f;

        float before = centreIn(list, planet(list, "Doc 00"))[1];
        drag(list, x, from, to);
        float after = centreIn(list, planet(list, "Doc 00"))[1];
        // The list must follow the finger by more than half its travel: for a 400 px drag, Doc 00
        // must rise by more than 200 px.
        assertTrue("moved up by the drag: " + before + " -> " + after, after < before - (from - to) / 2);

        // Twenty more drags to run the list to its end; the checks below confirm the end was
        // reached.
        for (int i = 0; i < 20; i++) {
            drag(list, x, from, to);
        }
        IdeaViewNative last = planet(list, "Doc 14");
        float end = centreIn(list, last)[1];
        // The bottom edge of Doc 14 (centre plus half its height) must lie within the list's
        // height.
        assertTrue("the last document is on screen", end + last.getHeight() / 2f <= list.getHeight());
        drag(list, x, from, to);
        // A further drag must leave Doc 14 within 0.5 px of where it was, so the scroll stops at
        // its end.
        assertEquals("the list stops at its end", end, centreIn(list, planet(list, "Doc 14"))[1], 0.5f);

        float[] at = centreIn(list, last);
        long t = SystemClock.uptimeMillis();
        // A tap on the last document opens it in a SolarSystemViewFragment.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0], at[1], 0));
        waitUntil(() -> activity.getFragmentManager().findFragmentByTag("SolarSystemViewFragment") != null);
        // Closing the document rebuilds the home screen with a new list, which is why the next
        // wait requires a GViewGroup different from the old one.
        activity.closeFragment(activity.getFragmentManager().findFragmentByTag("SolarSystemViewFragment"));
        waitUntil(() -> views(window, GViewGroup.class).get(0) != list && planet(window, "Doc 14") != null);
        GViewGroup home = views(window, GViewGroup.class).get(0);
        // The restored list must show Doc 14 at the same offset as before the document was opened.
        assertEquals("the list is back where it was left", end, centreIn(home, planet(home, "Doc 14"))[1], 0.5f);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPlanetIsDrawnAtTheRadiusOfItsSizeAndItsTitleReadsWhole() throws Exception {
        writeDocument("g.mndl", "Garden plan");
        IndexDocument index = new IndexDocument();
        index.proxies.add(proxy("g.mndl", "Garden plan", ""));
        try (FileOutputStream out = new FileOutputStream(new File(dir, "mindly.index"))) {
            index.writeTo(out);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View window = activity.getWindow().getDecorView();
        waitUntil(() -> PersistenceController.getInstance().hasCompleteProxyList && planet(window, "Garden plan") != null);
        IdeaViewNative planet = planet(window, "Garden plan");

        // Draws the planet into an ARGB bitmap and scans every column. Any pixel with alpha over
        // 128 widens the span between left and right; if nothing is drawn, left stays at the width
        // and right stays at -1.
        Bitmap bitmap = Bitmap.createBitmap(planet.getWidth(), planet.getHeight(), Bitmap.Config.ARGB_8888);
        planet.draw(new Canvas(bitmap));
        int left = bitmap.getWidth();
        int right = -1;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (Color.alpha(bitmap.getPixel(x, y)) > 128) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                }
            }
        }
        // The opaque span must be twice the item size converted from dp to px, within 2 px. For
        // example, a size of 30 dp at density 2 should give about 120 px.
        assertEquals("drawn across", 2 * AppGlobals.dpToPx(IdeaViewNative.itemSize().size), right - left + 1, 2);
        // Reflection reads the private textLayout field of the planet's IdeaView. An ellipsis
        // count of 0 on every line means no characters were replaced by an ellipsis.
        java.lang.reflect.Field field = com.brirolia.mindly.base.IdeaView.class.getDeclaredField("textLayout");
        field.setAccessible(true);
        StaticLayout title = (StaticLayout) field.get(planet.getIdeaView());
        for (int line = 0; line < title.getLineCount(); line++) {
            assertEquals("not cut", 0, title.getEllipsisCount(line));
        }
    }

    /**
     * Label texts in view order. They are not sorted, unlike planetTitles, and duplicates are kept
     * so they can be counted.
     */
    private static List<String> labels(View root) {
        List<String> texts = new ArrayList<>();
        for (LabelNative label : views(root, LabelNative.class)) {
            texts.add(label.getDef().getText());
        }
        return texts;
    }

    @Test
    public void infoPanelsShowInListModeAndGridModeHidesThemAndSetsPlanetsSideBySide() throws Exception {
        writeLongLibrary(3);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View window = activity.getWindow().getDecorView();
        waitUntil(() -> PersistenceController.getInstance().hasCompleteProxyList && planet(window, "Doc 02") != null);
        GViewGroup list = views(window, GViewGroup.class).get(0);

        List<String> texts = labels(list);
        // Each of the three planets has its own three info labels and one slider.
        assertEquals(3, Collections.frequency(texts, "Last Modified"));
        assertEquals(3, Collections.frequency(texts, "Date Created"));
        assertEquals(3, Collections.frequency(texts, "Elements"));
        assertEquals(3, views(list, SliderNative.class).size());
        for (LabelNative label : views(list, LabelNative.class)) {
            assertTrue(!label.getDef().getText().isEmpty());
        }
        float[] first = centreIn(list, planet(list, "Doc 00"));
        float[] second = centreIn(list, planet(list, "Doc 01"));
        // In list mode the planets share one x position, within 0.5 px, and stack downward.
        assertEquals("one column", first[0], second[0], 0.5f);
        assertTrue("one under the other", second[1] > first[1]);

        IdeaListView2 home = views(window, IdeaListView2.class).get(0);
        // Switches the home view to grid mode; the looper is then advanced 1000 ms before the
        // layout is checked.
        home.applyAction(new IdeaListGridModeChanged(true, new AnimationPeriod(0.3)));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        assertEquals(List.of(), labels(list));
        assertEquals(0, views(list, SliderNative.class).size());
        first = centreIn(list, planet(list, "Doc 00"));
        second = centreIn(list, planet(list, "Doc 01"));
        assertEquals("one row", first[1], second[1], 0.5f);
        // In grid mode Doc 01 must start more than a full planet diameter to the right of Doc 00,
        // on the same row.
        assertTrue("side by side", second[0] > first[0] + 2 * AppGlobals.dpToPx(IdeaViewNative.itemSize().size));
    }

    /** The full version, bought, and the tablet layout, which has the add-section button. */
    private static void validTabletInstallation() {
        // commit() writes the preference synchronously, so it is already in place when the
        // activity that is built afterwards reads it. This must be called before buildActivity.
        AppTestSupport.buyFullVersion();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("use_tablet_layout", true).commit();
    }

    /**
     * Title field texts in view order, so the assertions also check the order of the sections.
     */
    private static List<String> sectionTitles(View root) {
        List<String> titles = new ArrayList<>();
        for (TextFieldNative field : views(root, TextFieldNative.class)) {
            titles.add(field.getText().toString());
        }
        return titles;
    }

    /** The sections of the index file as identifier=title, in their order. */
    private List<String> indexSections() throws Exception {
        // Reads the saved index back, passing "dropbox" as the second argument. Each entry comes
        // out as identifier=title, for example "work=Work"; an untitled section reads as
        // "<identifier>=".
        IndexDocument index = new IndexDocument();
        index.readFrom(new FileInputStream(new File(dir, "mindly.index")), "dropbox");
        List<String> sections = new ArrayList<>();
        for (IndexSection section : index.sections) {
            sections.add(section.identifier + "=" + section.text);
        }
        return sections;
    }

    /** Waits until the index file, read as it is saved, has sections that meet the condition. */
    private void waitForIndexSections(Predicate<List<String>> done) throws InterruptedException {
        // A read can fail while the app is still writing the file; such failures count as "not
        // yet", so polling continues instead of failing the test.
        waitUntil(() -> {
            try {
                return done.test(indexSections());
            } catch (Exception e) {
                return false;
            }
        });
    }

    /**
     * Taps at (1, 1) in the view's own coordinates, near its top-left corner, then advances the
     * looper 100 ms so the tap's effects run.
     */
    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Adds a section through the tablet button; returns its title field once it is shown. */
    private TextFieldNative addSection(View window) throws Exception {
        // The button exists only in the tablet layout, and it may be hidden until the library has
        // loaded. The new field is taken as index 1 because the existing "Work" field comes first
        // in view order.
        IdeaListView2 home = views(window, IdeaListView2.class).get(0);
        assertNotNull(home.getMAddSectionButton());
        waitUntil(() -> !home.getMAddSectionButton().isHidden());
        tap(home.getMAddSectionButton());
        waitUntil(() -> views(window, TextFieldNative.class).size() == 2);
        return views(window, TextFieldNative.class).get(1);
    }

    @Test
    public void theAddSectionButtonAddsASectionToTheIndexAndShowsItsTitleBeingEdited() throws Exception {
        validTabletInstallation();
        writeLibrary();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View window = activity.getWindow().getDecorView();
        waitUntil(() -> PersistenceController.getInstance().hasCompleteProxyList && planetTitles(window).size() == 2);
        // Section addition is allowed once the full version is bought.
        assertTrue(AppGlobals.isSectionAdditionAllowed());

        TextFieldNative title = addSection(window);
        assertEquals(List.of("Work", ""), sectionTitles(window));
        // While the new title is being edited, the existing section's title is disabled.
        assertEquals(SectionEditState.editing, title.getDef().getEditability());
        assertEquals(SectionEditState.disabled, views(window, TextFieldNative.class).get(0).getDef().getEditability());

        waitForIndexSections(sections -> sections.size() == 2);
        List<String> sections = indexSections();
        assertEquals("work=Work", sections.get(0));
        // The new section's identifier is not known to the test, so only its empty title (the
        // trailing "=") is checked.
        assertTrue(sections.get(1).endsWith("="));
    }

    @Test
    public void endingTheTitleEditOfANewSectionStoresItsTitleInTheIndex() throws Exception {
        validTabletInstallation();
        writeLibrary();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View window = activity.getWindow().getDecorView();
        waitUntil(() -> PersistenceController.getInstance().hasCompleteProxyList && planetTitles(window).size() == 2);

        TextFieldNative title = addSection(window);
        // Focus, new text, and the IME done action together act as the user finishing the title
        // with the keyboard's done key.
        title.requestFocus();
        title.setText("Ideas");
        title.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // Polls until the saved index holds two sections and the second one is titled "Ideas".
        waitUntil(() -> {
            try {
                List<String> sections = indexSections();
                return sections.size() == 2 && sections.get(1).endsWith("=Ideas");
            } catch (Exception e) {
                return false;
            }
        });
        // When editing ends, both title fields return to enabled.
        waitUntil(() -> {
            List<TextFieldNative> fields = views(window, TextFieldNative.class);
            return fields.size() == 2 && fields.get(0).getDef().getEditability() == SectionEditState.enabled
                    && fields.get(1).getDef().getEditability() == SectionEditState.enabled;
        });
        assertEquals(List.of("Work", "Ideas"), sectionTitles(window));
        assertEquals("Ideas", views(window, TextFieldNative.class).get(1).getDef().getText());
    }

    /** Beta in the default section, Alpha in section "Work", Gamma in section "Home" after it. */
    private void writeTwoSectionLibrary() throws Exception {
        // Section order in the index is work then home; this is the order the drag test reverses.
        writeDocument("a.mndl", "Alpha");
        writeDocument("b.mndl", "Beta");
        writeDocument("c.mndl", "Gamma");
        IndexDocument index = new IndexDocument();
        index.sections.add(new IndexSection("work", "Work"));
        index.sections.add(new IndexSection("home", "Home"));
        index.proxies.add(proxy("a.mndl", "Alpha", "work"));
        index.proxies.add(proxy("b.mndl", "Beta", ""));
        index.proxies.add(proxy("c.mndl", "Gamma", "home"));
        try (FileOutputStream out = new FileOutputStream(new File(dir, "mindly.index"))) {
            index.writeTo(out);
        }
    }

    /**
     * A long press at (x, fromY), held past the long-press timeout on the looper clock, then moved
     * to (toX, toY) and lifted there.
     */
    private static void longPressDrag(View list, float x, float fromY, float toX, float toY) {
        // Down, then the looper clock advances past the long-press timeout plus 100 ms, so the
        // long-press fires before any move. The moves are timed from m, the clock after that wait,
        // in ten 20 ms steps along a straight line to (toX, toY). The up comes at m + 300,
        // followed by 500 ms of looper time.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        long m = SystemClock.uptimeMillis();
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, m + 20 * i, MotionEvent.ACTION_MOVE,
                    x + (toX - x) * i / 10f, fromY + (toY - fromY) * i / 10f, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, m + 300, MotionEvent.ACTION_UP, toX, toY, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** A point of the planet's row beside its planet (1.5 radii from its centre; a cell is 2.5), in no planet's reach. */
    private static float[] besidePlanet(View list, String title) {
        IdeaViewNative planet = planet(list, title);
        float[] centre = centreIn(list, planet);
        return new float[] {centre[0] + planet.getWidth() * 0.6f, centre[1]};
    }

    @Test
    @Config(qualifiers = "w320dp-h640dp") // a phone tall enough to show the three sections
    public void draggingTheSecondSectionAboveTheFirstStoresTheNewOrder() throws Exception {
        writeTwoSectionLibrary();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View window = activity.getWindow().getDecorView();
        waitUntil(() -> PersistenceController.getInstance().hasCompleteProxyList && planetTitles(window).size() == 3);
        assertEquals(List.of("Work", "Home"), sectionTitles(window));
        GViewGroup list = views(window, GViewGroup.class).get(0);

        float[] from = besidePlanet(list, "Gamma");
        // The finger rises from Gamma's row to 60 px above Alpha's centre, above the "Work"
        // section. For example, Gamma's row at 900 and Alpha at 500 give up = 460, ending at y =
        // 440.
        float up = from[1] - centreIn(list, planet(list, "Alpha"))[1] + 60;
        longPressDrag(list, from[0], from[1], from[0], from[1] - up);

        // The index must now list "home" before "work".
        waitForIndexSections(sections -> sections.equals(List.of("home=Home", "work=Work")));
        waitUntil(() -> sectionTitles(window).equals(List.of("Home", "Work")));
        float beta = centreIn(list, planet(list, "Beta"))[1];
        float gamma = centreIn(list, planet(list, "Gamma"))[1];
        float alpha = centreIn(list, planet(list, "Alpha"))[1];
        // The default section keeps its place above both titled sections.
        assertTrue("the default section stays first, Home before Work", beta < gamma && gamma < alpha);
    }

    /**
     * Drags Alpha's section "Work" to the drop point (the left edge, 35 points above the bottom of
     * the list) and taps the choice with the text in the modal choice it brings up.
     */
    private static void tapChoiceAfterDroppingAlphasSection(View window, View list, String text) throws Exception {
        // The drop point is worked out in layout units and then scaled back to pixels.
        // LayoutMetrics is built from the list width divided by layoutScale, and its leftEdge is
        // multiplied by the scale. With scale 2 and a 1200 px list, dropY is 1200 - 70 = 1130.
        double scale = AppGlobals.layoutScale;
        float dropX = (float) (new LayoutMetrics(list.getWidth() / scale).leftEdge * scale);
        float dropY = (float) (list.getHeight() - 35 * scale);
        float[] from = besidePlanet(list, "Alpha");
        longPressDrag(list, from[0], from[1], dropX, dropY);

        waitUntil(() -> views(window, ModalChoiceNative.class).size() == 1);
        ModalChoiceNative choice = views(window, ModalChoiceNative.class).get(0);
        assertEquals("Work", choice.getDef().getTitle());
        // Clicks every button whose text matches exactly; if none matches, nothing is clicked.
        for (Button button : views(choice, Button.class)) {
            if (button.getText().toString().equals(text)) {
                button.performClick();
            }
        }
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void droppingASectionOnTheDropPointAndChoosingCancelKeepsIt() throws Exception {
        writeTwoSectionLibrary();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View window = activity.getWindow().getDecorView();
        waitUntil(() -> PersistenceController.getInstance().hasCompleteProxyList && planetTitles(window).size() == 3);
        GViewGroup list = views(window, GViewGroup.class).get(0);

        tapChoiceAfterDroppingAlphasSection(window, list, "Cancel");

        waitUntil(() -> views(window, ModalChoiceNative.class).isEmpty());
        assertEquals(List.of("Work", "Home"), sectionTitles(window));
        // After Cancel, both the view and the saved index keep "Work" before "Home".
        assertEquals(List.of("work=Work", "home=Home"), indexSections());
    }

    @Test
    public void droppingASectionOnTheDropPointAndChoosingDeleteMovesItsDocumentsToTheDefaultSection() throws Exception {
        writeTwoSectionLibrary();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View window = activity.getWindow().getDecorView();
        waitUntil(() -> PersistenceController.getInstance().hasCompleteProxyList && planetTitles(window).size() == 3);
        GViewGroup list = views(window, GViewGroup.class).get(0);

        tapChoiceAfterDroppingAlphasSection(window, list, "Delete section");

        // Deleting the section removes "work" from the index, leaving only "home".
        waitForIndexSections(sections -> sections.equals(List.of("home=Home")));
        waitUntil(() -> sectionTitles(window).equals(List.of("Home")) && views(window, ModalChoiceNative.class).isEmpty());
        float beta = centreIn(list, planet(list, "Beta"))[1];
        float alpha = centreIn(list, planet(list, "Alpha"))[1];
        float gamma = centreIn(list, planet(list, "Gamma"))[1];
        // Alpha now sits in the default section, after Beta and above the "Home" section that
        // holds Gamma.
        assertTrue("Alpha follows Beta in the default section, before Home", beta < alpha && alpha < gamma);
    }

    /** Presses the phone menu button and returns the menu's titles once the menu is shown. */
    private static List<TextButtonView> openMenu(View window) throws Exception {
        // The menu button exists only in the phone layout. The tap is followed by a wait for
        // exactly one ChoiceMenuView, whose title buttons are returned.
        IdeaListView2 home = views(window, IdeaListView2.class).get(0);
        assertNotNull(home.getMOpenMenuButton());
        tap(home.getMOpenMenuButton());
        waitUntil(() -> views(window, ChoiceMenuView.class).size() == 1);
        return views(window, ChoiceMenuView.class).get(0).getTitles();
    }

    private static List<String> texts(List<TextButtonView> titles) {
        List<String> texts = new ArrayList<>();
        for (TextButtonView title : titles) {
            texts.add(title.getText());
        }
        return texts;
    }

    @Test
    public void thePhoneMenuListsImportAndSettingsAndImportOpensTheDocumentPicker() throws Exception {
        writeLibrary();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View window = activity.getWindow().getDecorView();
        waitUntil(() -> PersistenceController.getInstance().hasCompleteProxyList && planetTitles(window).size() == 2);
        // Without the tablet layout there is no add-section button; section actions go through the
        // menu instead.
        assertNull(views(window, IdeaListView2.class).get(0).getMAddSectionButton());

        List<TextButtonView> titles = openMenu(window);
        assertEquals(List.of("Import", "Settings"), texts(titles));
        // Search is for the full version: the menu has no search field.
        assertNull(views(window, ChoiceMenuView.class).get(0).getSearchField());

        // Import is the first title. The tap closes the menu and starts the system document
        // picker.
        tap(titles.get(0));
        assertTrue(views(window, ChoiceMenuView.class).isEmpty());
        IdeaListViewFragment fragment = (IdeaListViewFragment) activity.getFragmentManager().findFragmentByTag(IdeaListViewFragment.TAG);
        // The fragment also drops its reference to the closed menu.
        assertNull(fragment.getMenuView());
        org.robolectric.shadows.ShadowActivity.IntentForResult started = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, started.intent.getAction());
        // The picker is started for a result with request code 4242; that result is fed back below
        // through receiveResult.
        assertEquals(4242, started.requestCode);

        // A file the app can't read is refused with an alert, and the failure is logged.
        ShadowContentResolver resolver = Shadows.shadowOf(activity.getContentResolver());
        Uri broken = Uri.parse("content://com.android.providers.downloads.documents/document/msf%3A1206");
        // The resolver serves these bytes for the URI, so importing it reads plain text that is
        // not a document.
        resolver.registerInputStream(broken, new ByteArrayInputStream("not a document".getBytes("UTF-8")));
        Shadows.shadowOf(activity).receiveResult(started.intent, MainActivity.RESULT_OK, new Intent().setData(broken));
        waitUntil(() -> activity.getFragmentManager().findFragmentByTag("AlertDialogs.Alert") != null);
        assertEquals("Could not open document", activity.getFragmentManager().findFragmentByTag("AlertDialogs.Alert").getArguments().getString("message"));
        assertNotNull(lastEvent("idea_import_failure"));

        // An OPML whose URI doesn't end in .opml is read as OPML by its display name, added to the default section and shown.
        Uri picked = Uri.parse("content://com.android.providers.downloads.documents/document/msf%3A1207");
        resolver.registerInputStream(picked, new ByteArrayInputStream(("<?xml version=\"1.0\"?><opml version=\"1.0\"><head>"
                + "<title>Garden plan</title></head><body><outline text=\"Roses\"/></body></opml>").getBytes("UTF-8")));
        // The fake cursor answers every column with "Garden plan.opml", and the import takes that
        // as the file's display name. moveToFirst returns true so that one row is read.
        resolver.setCursor(picked, new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public String getString(int column) { return "Garden plan.opml"; }
            @Override public void close() { }
        });
        Shadows.shadowOf(activity).receiveResult(started.intent, MainActivity.RESULT_OK, new Intent().setData(picked));
        waitUntil(() -> activity.getFragmentManager().findFragmentByTag("SolarSystemViewFragment") != null);
        // The opened fragment's "fileURL" argument identifies the imported document. Its text
        // comes from the OPML head title, and its section is the default "".
        String shown = activity.getFragmentManager().findFragmentByTag("SolarSystemViewFragment").getArguments().getString("fileURL");
        assertEquals("Garden plan", PersistenceController.getInstance().findDocument(shown).text);
        assertEquals("", PersistenceController.getInstance().findDocument(shown).section);
    }

    @Test
    public void aTapOutsideThePhoneMenuClosesIt() throws Exception {
        writeLibrary();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View window = activity.getWindow().getDecorView();
        waitUntil(() -> PersistenceController.getInstance().hasCompleteProxyList && planetTitles(window).size() == 2);

        openMenu(window);
        // The tap lands at (1, 1) of the menu view, away from its titles. It closes the menu
        // without starting any activity.
        tap(views(window, ChoiceMenuView.class).get(0));
        assertTrue(views(window, ChoiceMenuView.class).isEmpty());
        assertNull(Shadows.shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void withALicenceThePhoneMenuListsAddSectionWhichAddsASectionToTheIndex() throws Exception {
        AppTestSupport.buyFullVersion();
        writeLibrary();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View window = activity.getWindow().getDecorView();
        waitUntil(() -> PersistenceController.getInstance().hasCompleteProxyList && planetTitles(window).size() == 2);

        List<TextButtonView> titles = openMenu(window);
        // With the full version bought, "Add section" is listed first, ahead of the two entries
        // the free version has.
        assertEquals(List.of("Add section", "Import", "Settings"), texts(titles));

        tap(titles.get(0));
        assertTrue(views(window, ChoiceMenuView.class).isEmpty());
        // The menu entry adds an untitled section to the index just as the tablet button does, and
        // shows its empty title field.
        waitForIndexSections(sections -> sections.size() == 2);
        List<String> sections = indexSections();
        assertEquals("work=Work", sections.get(0));
        assertTrue(sections.get(1).endsWith("="));
        waitUntil(() -> views(window, TextFieldNative.class).size() == 2);
        assertEquals(List.of("Work", ""), sectionTitles(window));
    }
}
