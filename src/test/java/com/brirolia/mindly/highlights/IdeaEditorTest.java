/*
 * Robolectric tests that drive the idea editor with real touch and key events and then read the
 * saved document file back. Each test starts from a fresh install, starts MainActivity, and taps
 * the home list's plus button to open the editor for a new document. The activity controller and
 * decor view are shared in fields that startApp sets, so startApp or openEditorFromAdder must run
 * before editor() or any view lookup. Saving runs off the main thread on the file queue, so tests
 * poll the proxy list or the file instead of asserting right after a tap.
 */
package com.brirolia.mindly.highlights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.brirolia.mindly.highlights.AppTestSupport.views;
import static com.brirolia.mindly.highlights.AppTestSupport.waitUntil;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import app.color.ColorTheme;
import app.color.IconImage;
import app.color.Idea;
import app.color.ThemeColor;
import app.document.IdeaDocument;
import app.document.IdeaProxy;
import app.document.PersistenceController;
import app.icons.ColorTabSheet;
import app.icons.IconCategoryListView;
import app.icons.IconEditorPanel;
import app.icons.IdeaEditorView;
import app.icons.TextTabSheet;
import app.util.BackgroundQueue;
import app.ui.GViewGroup;
import com.brirolia.mindly.crossplatform.components.ResponsiveImageNative;

/**
 * The idea editor, reached from the home screen: its big adder opens the editor for a new
 * document.
 */
@RunWith(RobolectricTestRunner.class)
public class IdeaEditorTest {

    /**
     * Files folder of the fresh install: the app keeps its documents here, and readDocument and
     * writeTrip use it directly.
     */
    private File dir;

    /** The app started by the test and its window. */
    private ActivityController<MainActivity> app;
    /**
     * Decor view in which all view lookups search; it must be fetched again after recreate,
     * because the new activity has its own window.
     */
    private View window;

    @Before
    public void setUp() {
        // Every test starts on an empty library in a new folder, so document counts start at zero.
        dir = AppTestSupport.freshInstall();
    }

    private static void idle(long millis) {
        // The main looper is paused under Robolectric, so this moves its clock forward by millis
        // and runs every task due by then, including delayed callbacks and animation frames.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A tap at x,y of view, in its own coordinates. */
    private static void tapAt(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down and up are sent at the same point 50 ms apart, in the view's own coordinates; the
        // 400 ms idle that follows lets click handlers and transitions posted on the up run before
        // the test goes on.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(400);
    }

    /** Lets the file queue finish what it was given, then the main looper what that posted. */
    private static void settle() throws InterruptedException {
        AtomicBoolean done = new AtomicBoolean();
        // The marker is posted behind work already given to the file queue; after it runs, the
        // short idle lets the main looper handle whatever that work posted back.
        BackgroundQueue.getFileQueue().post(() -> done.set(true));
        waitUntil(done::get);
        idle(100);
    }

    private static void tap(View view) {
        // Centre of the view, in the view's own coordinates.
        tapAt(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /** Starts the app and waits for the home screen's list of the library. */
    private void startApp() throws Exception {
        app = Robolectric.buildActivity(MainActivity.class).setup();
        window = app.get().getWindow().getDecorView();
        // Both conditions are needed: the library flag alone does not mean the home list, a
        // GViewGroup, is already in the window.
        waitUntil(() -> PersistenceController.getInstance().hasCompleteProxyList && !views(window, GViewGroup.class).isEmpty());
    }

    private IdeaEditorView editor() {
        // First editor in the window; this throws IndexOutOfBoundsException when no editor is
        // showing, so callers wait for one first.
        return views(window, IdeaEditorView.class).get(0);
    }

    /** Starts the app on an empty library and taps the home screen's big adder. */
    private IdeaEditorView openEditorFromAdder() throws Exception {
        startApp();
        // The adder image can appear after the list itself, so the wait also covers it.
        waitUntil(() -> PersistenceController.getInstance().hasCompleteProxyList && !views(window, ResponsiveImageNative.class).isEmpty());
        GViewGroup list = views(window, GViewGroup.class).get(0);
        View adder = views(list, ResponsiveImageNative.class).get(0);
        // On an empty library the first image in the list must be the plus button; otherwise the
        // tap below would hit something else.
        assertEquals("plus_button", ((ResponsiveImageNative) adder).getDef().imageName);
        float x = adder.getWidth() / 2f;
        float y = adder.getHeight() / 2f;
        // The touch goes to the list, so the adder's centre is moved into list coordinates by
        // adding each view's left/top and translation, from the adder up to its child of the list.
        // For example, an 80×80 adder at (20,10) in a row at (0,100) that is translated 5 down
        // gives x = 40+20+0 = 60 and y = 40+10+100+5 = 155.
        for (View v = adder; v != list; v = (View) v.getParent()) {
            x += v.getLeft() + v.getTranslationX();
            y += v.getTop() + v.getTranslationY();
        }
        tapAt(list, x, y);
        waitUntil(() -> !views(window, IdeaEditorView.class).isEmpty());
        return editor();
    }

    /** Shows the editor's tab (0 text, 1 color, 2 icon) through its tab button. */
    private static void showTab(IdeaEditorView editor, int index) {
        // Tabs are held untyped, hence the cast; the assertion checks that the tap really switched
        // the sheet.
        tap((View) editor.content.tabSelector.tabs.get(index));
        assertEquals(index, editor.content.tabSelector.getCurrentSelection());
    }

    private static void accept(IdeaEditorView editor) {
        tap(editor.content.tabSelector.acceptButton);
    }

    private static int documentCount() {
        int n = 0;
        // The proxy list is only iterated, so the count comes from walking it.
        for (IdeaProxy ignored : PersistenceController.getInstance().proxyList) n++;
        return n;
    }

    private IdeaDocument readDocument(IdeaProxy proxy) throws Exception {
        IdeaDocument document = new IdeaDocument();
        // Only the file name of the proxy's URL is used; the file is opened inside the test's
        // folder.
        try (FileInputStream in = new FileInputStream(new File(dir, new File(proxy.fileUrl).getName()))) {
            document.readFrom(in);
        }
        return document;
    }

    /** The root idea of the document as its file holds it now; the placeholder while it can't be read. */
    private Idea savedRoot(IdeaProxy proxy) {
        try {
            return readDocument(proxy).idea;
        } catch (Exception e) {
            // savedRoot is polled while the file may still be mid-write, so a failed read returns
            // a fresh idea instead of ending the wait with an exception.
            return new Idea(1);
        }
    }

    @Test
    public void adderOpensTheEditorAndAcceptCreatesTheDocumentWithTextAndNote() throws Exception {
        IdeaEditorView editor = openEditorFromAdder();
        // The text sheet is the one shown when the editor opens.
        TextTabSheet text = (TextTabSheet) editor.content.currentSheet;
        text.titleField.setText("Trip");
        text.noteField.setText("In May");
        tap(editor.content.tabSelector.acceptButton);

        // The document is created on the file queue, so the count is polled.
        waitUntil(() -> documentCount() == 1);
        assertTrue(views(window, IdeaEditorView.class).isEmpty());
        IdeaProxy proxy = PersistenceController.getInstance().proxyList.iterator().next();
        assertEquals("Trip", proxy.text);
        // A document added from the home screen is placed in the default section, stored as an
        // empty string.
        assertEquals("", proxy.section);
        IdeaDocument document = readDocument(proxy);
        assertEquals("Trip", document.idea.text);
        assertEquals("In May", document.idea.note);
        // The new root gets a colour even though none was picked.
        assertNotNull(document.idea.color);
    }

    @Test
    public void ctrlEnterWithoutAChangeClosesTheEditorAndCreatesNothing() throws Exception {
        IdeaEditorView editor = openEditorFromAdder();
        TextTabSheet text = (TextTabSheet) editor.content.currentSheet;
        // Ctrl+Enter goes straight to the title field, and no field has been edited.
        text.titleField.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER, 0, KeyEvent.META_CTRL_ON));
        // Settled twice, so file work posted from main-looper callbacks in the first round also
        // finishes before the test checks that nothing was created.
        settle();
        settle();

        assertTrue(views(window, IdeaEditorView.class).isEmpty());
        assertEquals(0, documentCount());
        // No .mndl file was written either.
        assertEquals(0, dir.list((d, name) -> name.endsWith(".mndl")).length);
    }

    @Test
    public void ctrlEnterInTheNoteAcceptsTheEditor() throws Exception {
        IdeaEditorView editor = openEditorFromAdder();
        TextTabSheet text = (TextTabSheet) editor.content.currentSheet;
        text.titleField.setText("Trip");
        text.noteField.setText("In May");
        // The home screen pauses and resumes: a new editor shows in place of the old one.
        app.pause().resume();
        idle(100);
        // The editor is fetched again after the pause and resume, because the old reference no
        // longer points at the editor in the window; the text typed before must have carried over.
        text = (TextTabSheet) editor().content.currentSheet;
        text.noteField.requestFocus();
        // Sent through the activity so that the key reaches the focused note field.
        app.get().dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER, 0, KeyEvent.META_CTRL_ON));

        waitUntil(() -> documentCount() == 1);
        // The extra settle and recount check that the same Enter does not create a second
        // document.
        settle();
        assertEquals(1, documentCount());
        assertTrue(views(window, IdeaEditorView.class).isEmpty());
        IdeaDocument document = readDocument(PersistenceController.getInstance().proxyList.iterator().next());
        assertEquals("Trip", document.idea.text);
        // Robolectric's key map, which ignores Ctrl, lets the note field type the Enter too.
        assertEquals("In May", document.idea.note.trim());
    }

    @Test
    public void aBrightColorAndTheTitleSurviveTheRecreationOfTheHomeScreen() throws Exception {
        IdeaEditorView editor = openEditorFromAdder();
        ((TextTabSheet) editor.content.currentSheet).titleField.setText("Trip");
        showTab(editor, 1);
        ColorTabSheet colors = (ColorTabSheet) editor.content.currentSheet;
        // Button 1 of the matrix selector switches the grid to the palette that the test reads
        // below as the bright one.
        tap((View) colors.matrixSelector.buttons.get(1));
        View grid = colors.colorGridView;
        // The tap lands in the centre of tile (0,0) on a grid of 7 columns and 4 rows: half of 1/7
        // of the width and half of 1/4 of the height. On a 700×400 grid that is (50,50).
        tapAt(grid, grid.getWidth() / 14f, grid.getHeight() / 8f);
        ThemeColor bright = ColorTheme.getBrightPalette().tileAt(0, 0);
        assertEquals(bright, editor.editedIdea.color);

        // recreate destroys the activity and builds a new one, so the editor, its tab and its
        // palette choice must come back through saved state.
        app.recreate();
        window = app.get().getWindow().getDecorView();
        waitUntil(() -> PersistenceController.getInstance().hasCompleteProxyList && !views(window, IdeaEditorView.class).isEmpty());
        IdeaEditorView restored = editor();
        // Both the colour tab and the bright palette choice are restored.
        assertEquals(1, restored.content.tabSelector.getCurrentSelection());
        assertEquals(1, ((ColorTabSheet) restored.content.currentSheet).matrixSelector.selectedIndex);
        accept(restored);

        waitUntil(() -> documentCount() == 1);
        IdeaDocument document = readDocument(PersistenceController.getInstance().proxyList.iterator().next());
        assertEquals("Trip", document.idea.text);
        assertEquals(bright, document.idea.color);
    }

    /** The first icon of the list's first category. */
    private static IconImage smiley() {
        // Icon with name, category and glyph, as the grid's first cell and the saved root are
        // expected to hold it.
        return new IconImage("em_1f600", "Smileys", "\uD83D\uDE00");
    }

    @Test
    public void anIconPickedFromACategoryClosesTheEditorWithTheNewDocument() throws Exception {
        IdeaEditorView editor = openEditorFromAdder();
        showTab(editor, 2);
        IconEditorPanel icons = (IconEditorPanel) editor.content.currentSheet;
        ListView rows = views(icons.iconList, ListView.class).get(0);
        // The first row is the Smileys category, which opens the grid that contains the smiley.
        assertEquals("Smileys", rows.getItemAtPosition(0));
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        idle(100);
        View grid = icons.categoryPanel.iconGrid;
        // Grid cells are 44/320 of the width apart, so the centre of the first of seven centred
        // columns is at w/2 − 3·spacing = (w − 6·spacing)/2. For a width of 320 that is (320 −
        // 264)/2 = 28. The y of 33 dp is inside the first row.
        int spacing = grid.getWidth() * 44 / 320;
        tapAt(grid, (grid.getWidth() - 6 * spacing) / 2f, AppGlobals.dpToPx(33));

        // Picking an icon accepts the editor by itself; no accept tap is sent.
        waitUntil(() -> documentCount() == 1);
        assertTrue(views(window, IdeaEditorView.class).isEmpty());
        IdeaDocument document = readDocument(PersistenceController.getInstance().proxyList.iterator().next());
        assertEquals(smiley(), document.idea.iconImage);
    }

    /**
     * A document "Trip" in the default section whose root has a color, no theme type and an icon,
     * with two children.
     */
    private void writeTrip() throws Exception {
        // Builds the document in the test and writes it as trip.mndl, so the app finds it when it
        // loads the library.
        Idea root = new Idea(1);
        root.text = "Trip";
        // Tile (1,0) of the standard palette; its palette's colours are what the children must get
        // in the test below.
        root.color = ColorTheme.getStandardPalette().tileAt(1, 0);
        root.iconImage = smiley();
        root.children.add(new Idea(1));
        root.children.add(new Idea(1));
        IdeaDocument document = new IdeaDocument();
        document.idea = root;
        document.dateCreated = new Date();
        document.dateModified = new Date();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "trip.mndl"))) {
            document.writeTo(out);
        }
    }

    @Test
    public void aRestoredEditorOfADocumentRootRecolorsItsChildrenAndRemovesTheIcon() throws Exception {
        writeTrip();
        startApp();
        // Waits until the app has loaded the file written above.
        waitUntil(() -> documentCount() == 1);
        IdeaProxy trip = PersistenceController.getInstance().proxyList.iterator().next();
        Idea root = readDocument(trip).idea;
        // the editor of a document root as the document view opens it, saved while the home
        // screen is paused
        Bundle luggage = new Bundle();
        // Luggage as the document view passes it to an editor of the root: the file, the idea's
        // identifier and the edit action.
        luggage.putString("fileURL", trip.fileUrl);
        luggage.putString("ideaIdentifier", root.identifier);
        luggage.putString("action", "edit");
        // The editor's state is built outside the app and put into the home fragment's bundle
        // while the activity is paused, so that resume brings up an editor from that state.
        Bundle state = new IdeaEditorView(luggage, root).serializeState();
        app.pause();
        AppGlobals.getOrCreateBundle(IdeaListViewFragment.TAG).putBundle("mIdeaEditorView", state);
        app.resume();
        idle(100);

        IdeaEditorView editor = editor();
        showTab(editor, 1);
        ColorTabSheet colors = (ColorTabSheet) editor.content.currentSheet;
        // After a tap on the first theme type button the selector holds three buttons; the second
        // one is then tapped, and the saved root's theme type is expected to be 3.
        tap((View) colors.themeTypeSelector.buttons.get(0));
        assertEquals(3, colors.themeTypeSelector.buttons.size());
        tap((View) colors.themeTypeSelector.buttons.get(1));
        showTab(editor, 2);
        IconEditorPanel icons = (IconEditorPanel) editor.content.currentSheet;
        ListView rows = views(icons.iconList, ListView.class).get(0);
        // For a root that has an icon, the first row is an empty-named entry; tapping it removes
        // the icon.
        assertEquals("", rows.getItemAtPosition(0));
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        accept(editor);

        // Saving is asynchronous, so the file is polled until its root no longer has an icon.
        waitUntil(() -> savedRoot(trip).iconImage == null);
        assertTrue(views(window, IdeaEditorView.class).isEmpty());
        Idea saved = readDocument(trip).idea;
        assertEquals(3, saved.themeType);
        // Colours of the palette of the root's colour as it was before editing; child i is
        // expected to get entry i.
        ArrayList palette = root.color.palette.colors;
        assertEquals(palette.get(0), saved.children.get(0).color);
        assertEquals(palette.get(1), saved.children.get(1).color);
        // The children take on the root's new theme type as well.
        assertEquals(3, saved.children.get(1).themeType);
    }
}
