/*
 * Drags documents on the home screen by sending raw touch events to MainActivity's window, then
 * checks what the app writes to disk. Each test writes .mndl documents, and usually a
 * mindly.index, into a fresh install folder. It starts the activity, waits for the planets, and
 * drags with a long press, a small move, ten interpolated moves and a release. It then calls
 * choose with the label of the wanted option. savedIndex and savedTexts read the files back and
 * return an empty list while a file is missing or unreadable, so each waitUntil keeps retrying
 * until the save appears.
 */
package com.brirolia.mindly.highlights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.brirolia.mindly.highlights.AppTestSupport.views;
import static com.brirolia.mindly.highlights.AppTestSupport.centreOnScreen;
import static com.brirolia.mindly.highlights.AppTestSupport.choose;
import static com.brirolia.mindly.highlights.AppTestSupport.waitUntil;

import android.app.Fragment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import app.color.Idea;
import app.document.IdeaDocument;
import app.document.IdeaProxy;
import app.document.IndexDocument;
import app.document.PersistenceController;
import app.ideas2.IndexSection;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.brirolia.mindly.crossplatform.components.IdeaViewNative;
import com.brirolia.mindly.crossplatform.components.SmallDockNative;

/**
 * Drag and drop on the home screen: a long press on a planet drags its document to a dock between
 * the planets, onto another planet or onto the delete area.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeDragTest {

    /**
     * Documents and the index are written here, and savedIndex and savedTexts read them back from
     * here.
     */
    private File dir;

    @Before
    public void setUp() {
        dir = AppTestSupport.freshInstall();
    }

    private static Idea idea(String text) {
        Idea idea = new Idea(1);
        idea.text = text;
        return idea;
    }

    private void writeDocument(String name, Idea idea) throws Exception {
        IdeaDocument document = new IdeaDocument();
        document.idea = idea;
        document.dateCreated = new Date();
        document.dateModified = new Date();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            document.writeTo(out);
        }
    }

    /**
     * fileUrl is "file:/" plus the name, so savedIndex recovers just the name with File.getName.
     * The text, identifier and item count come from the idea so the entry matches the written
     * document.
     */
    private static IdeaProxy proxy(String name, Idea idea, String section) {
        IdeaProxy proxy = new IdeaProxy();
        proxy.fileUrl = "file:/" + name;
        proxy.text = idea.text;
        proxy.identifier = idea.identifier;
        proxy.itemCount = idea.getItemCount();
        proxy.section = section;
        proxy.dateCreated = new Date();
        proxy.dateModified = new Date();
        return proxy;
    }

    /** Alpha in section "Work", Beta in the default section. */
    private void writeLibrary(Idea alpha, Idea beta) throws Exception {
        writeDocument("a.mndl", alpha);
        writeDocument("b.mndl", beta);
        IndexDocument index = new IndexDocument();
        index.sections.add(new IndexSection("work", "Work"));
        index.proxies.add(proxy("a.mndl", alpha, "work"));
        index.proxies.add(proxy("b.mndl", beta, ""));
        try (FileOutputStream out = new FileOutputStream(new File(dir, "mindly.index"))) {
            index.writeTo(out);
        }
    }

    private MainActivity start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View window = activity.getWindow().getDecorView();
        // Both planets must exist before drag can look up their views.
        waitUntil(() -> PersistenceController.getInstance().hasCompleteProxyList && planet(window, "Alpha") != null
                && planet(window, "Beta") != null);
        return activity;
    }

    /**
     * Returns the first planet whose idea text equals the title, or null when there is none. The
     * waits use the null to see a planet appear or disappear.
     */
    private static IdeaViewNative planet(View root, String title) {
        for (IdeaViewNative planet : views(root, IdeaViewNative.class)) {
            if (planet.getDef().getIdea().getText().equals(title)) {
                return planet;
            }
        }
        return null;
    }

    /**
     * A long press on the view, a small move that brings the docks out, then a drag to the screen
     * point found once they are out, and a release there.
     */
    private static void drag(MainActivity activity, View from, Supplier<int[]> to) {
        View window = activity.getWindow().getDecorView();
        // centreOnScreen gives screen coordinates, and every event goes to the decor view, which
        // routes it down.
        int[] start = centreOnScreen(from);
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, start[0], start[1], 0));
        // 700 ms idled with the finger down is the long press that picks up the planet.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        // Every event keeps the same down time, so the whole drag is one gesture.
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, start[0] + 2, start[1] + 2, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The target is computed only now, after the docks have come out, which is why it is a
        // Supplier.
        int[] end = to.get();
        // Ten evenly spaced moves, the last landing exactly on the end. For example, start y 500
        // and end y 800 give 530, 560, ... 800.
        for (int i = 1; i <= 10; i++) {
            float x = start[0] + (end[0] - start[0]) * i / 10f;
            float y = start[1] + (end[1] - start[1]) * i / 10f;
            window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, end[0], end[1], 0));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** The documents of the index file as file name:section, in their order. */
    private List<String> savedIndex() {
        try {
            IndexDocument index = new IndexDocument();
            // Any read failure, including a half-written file, returns an empty list so the
            // callers' waits retry.
            index.readFrom(new FileInputStream(new File(dir, "mindly.index")), "dropbox");
            List<String> proxies = new ArrayList<>();
            for (IdeaProxy proxy : index.proxies) {
                // "file:/a.mndl" becomes "a.mndl", joined with its section, for example
                // "a.mndl:work", or "b.mndl:" for the default section.
                proxies.add(new File(proxy.fileUrl).getName() + ":" + proxy.section);
            }
            return proxies;
        } catch (Exception e) {
            return List.of();
        }
    }

    /** The saved document's root idea and its children's texts, or an empty list when it cannot be read. */
    private List<String> savedTexts(String name) {
        IdeaDocument saved = new IdeaDocument();
        try (FileInputStream in = new FileInputStream(new File(dir, name))) {
            saved.readFrom(in);
        } catch (Exception e) {
            return List.of();
        }
        // The root text comes first, followed by only the direct children's texts, not deeper
        // levels.
        List<String> texts = new ArrayList<>(List.of(saved.idea.text));
        for (Object child : saved.idea.children) {
            texts.add(((Idea) child).text);
        }
        return texts;
    }

    /**
     * The first IdeaListView2 in the window is taken as the home list.
     */
    private static IdeaListView2 home(View window) {
        return views(window, IdeaListView2.class).get(0);
    }

    @Test
    public void aDocumentDraggedToADockOfAnotherSectionMovesThereAndTheOrderIsSaved() throws Exception {
        writeLibrary(idea("Alpha"), idea("Beta"));
        MainActivity activity = start();
        View window = activity.getWindow().getDecorView();
        // the lowest dock is the one after Alpha, the last document of the last section
        drag(activity, planet(window, "Beta"), () -> {
            SmallDockNative lowest = null;
            for (SmallDockNative dock : views(window, SmallDockNative.class)) {
                // Keeps the dock with the largest centre y, which is the lowest on screen. If no
                // dock is out, lowest stays null and the assertNotNull below fails.
                if (lowest == null || centreOnScreen(dock)[1] > centreOnScreen(lowest)[1]) {
                    lowest = dock;
                }
            }
            assertNotNull("the docks are out", lowest);
            return centreOnScreen(lowest);
        });
        choose("Move here");
        // After the move Beta is in section "work" and listed after Alpha.
        waitUntil(() -> savedIndex().equals(List.of("a.mndl:work", "b.mndl:work")));
        // The screen must agree with the file: Beta is drawn below Alpha.
        waitUntil(() -> planet(window, "Beta") != null
                && centreOnScreen(planet(window, "Beta"))[1] > centreOnScreen(planet(window, "Alpha"))[1]);
    }

    @Test
    public void aDocumentDroppedOnAnotherIsCopiedInsideIt() throws Exception {
        Idea beta = idea("Beta");
        // Gamma under Beta lets the test show that b.mndl keeps its child after the copy.
        beta.addChild(idea("Gamma"));
        writeLibrary(idea("Alpha"), beta);
        MainActivity activity = start();
        View window = activity.getWindow().getDecorView();
        drag(activity, planet(window, "Beta"), () -> centreOnScreen(planet(window, "Alpha")));
        choose("Copy inside");
        // Only direct children are read, so Alpha's document shows the copied Beta but not the
        // Gamma beneath it.
        waitUntil(() -> savedTexts("a.mndl").equals(List.of("Alpha", "Beta")));
        assertEquals(List.of("Beta", "Gamma"), savedTexts("b.mndl"));
        // the index is saved after the document
        waitUntil(() -> savedIndex().equals(List.of("b.mndl:", "a.mndl:work")));
    }

    @Test
    public void aDocumentDroppedOnTheDeleteAreaIsDeletedOnceConfirmed() throws Exception {
        writeLibrary(idea("Alpha"), idea("Beta"));
        MainActivity activity = start();
        View window = activity.getWindow().getDecorView();
        drag(activity, planet(window, "Beta"), () -> centreOnScreen(home(window).getDeleteAreaView()));
        choose("Delete");
        // The drop counts only once both the file is gone and the index no longer lists it.
        waitUntil(() -> !new File(dir, "b.mndl").exists() && savedIndex().equals(List.of("a.mndl:work")));
        waitUntil(() -> planet(window, "Beta") == null);
    }

    @Test
    public void aMoveDownItsOwnSectionLandsAtTheDockItWasDroppedOn() throws Exception {
        AppTestSupport.buyFullVersion();
        Idea beta = idea("Beta");
        Idea gamma = idea("Gamma");
        Idea delta = idea("Delta");
        writeDocument("b.mndl", beta);
        writeDocument("c.mndl", gamma);
        writeDocument("d.mndl", delta);
        // No sections are added, so all three documents are in the default section, in the order
        // Beta, Gamma, Delta.
        IndexDocument index = new IndexDocument();
        index.proxies.add(proxy("b.mndl", beta, ""));
        index.proxies.add(proxy("c.mndl", gamma, ""));
        index.proxies.add(proxy("d.mndl", delta, ""));
        try (FileOutputStream out = new FileOutputStream(new File(dir, "mindly.index"))) {
            index.writeTo(out);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View window = activity.getWindow().getDecorView();
        waitUntil(() -> PersistenceController.getInstance().hasCompleteProxyList && planet(window, "Delta") != null);
        // the dock between Gamma and Delta
        drag(activity, planet(window, "Beta"), () -> {
            // Picks the dock whose centre lies strictly between Gamma's and Delta's centres. The
            // supplier fails the test if there is none.
            int gammaY = centreOnScreen(planet(window, "Gamma"))[1];
            int deltaY = centreOnScreen(planet(window, "Delta"))[1];
            for (SmallDockNative dock : views(window, SmallDockNative.class)) {
                int y = centreOnScreen(dock)[1];
                if (y > gammaY && y < deltaY) {
                    return centreOnScreen(dock);
                }
            }
            throw new AssertionError("no dock between Gamma and Delta");
        });
        choose("Move here");
        // Beta leaves the top and lands at that dock, so the order becomes Gamma, Beta, Delta, all
        // in the default section.
        waitUntil(() -> savedIndex().equals(List.of("c.mndl:", "b.mndl:", "d.mndl:")));
    }

    private static boolean logged(String event) {
        // Each logged event is an Object[] whose first element is the event name. The list is
        // copied before it is walked.
        for (Object[] logged : new ArrayList<>(FirebaseAnalytics.getInstance(null).events)) {
            if (event.equals(logged[0])) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void withoutTheFullVersionADropThatWouldMakeAHundredElementsIsRefused() throws Exception {
        Idea alpha = idea("Alpha");
        // 98 children; the comment below counts them with Beta's 2 to reach the limit of 100.
        for (int i = 0; i < 98; i++) {
            alpha.addChild(idea("Child " + i));
        }
        Idea beta = idea("Beta");
        beta.addChild(idea("Gamma"));
        writeLibrary(alpha, beta);
        // Clears earlier events, so logged sees only this run.
        FirebaseAnalytics.getInstance(null).events.clear();
        MainActivity activity = start();
        View window = activity.getWindow().getDecorView();
        // Alpha's 98 elements and Beta's 2 make 100: no dialog, the offer is logged, Beta flies back
        drag(activity, planet(window, "Beta"), () -> centreOnScreen(planet(window, "Alpha")));
        // The controller drops its dragged view once Beta has flown back, which ends the drop.
        waitUntil(() -> home(window).getMDragOperationController().draggedIdeaView == null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(logged("elem_limit_reached") && logged("present_offer"));
        // The root plus its 98 children is 99 entries, so nothing was added to Alpha's document.
        assertEquals(99, savedTexts("a.mndl").size());
    }

    private static SolarSystemView solar(MainActivity activity) {
        // Null while no document is open, which lets the waits see the document screen appear and
        // later close.
        Fragment fragment = activity.getFragmentManager().findFragmentByTag("SolarSystemViewFragment");
        return fragment == null ? null : ((SolarSystemViewFragment) fragment).mSolarSystemView;
    }

    /** A tap at the view's centre through the window. */
    private static void tapOn(MainActivity activity, View view) {
        View window = activity.getWindow().getDecorView();
        int[] at = centreOnScreen(view);
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        // The up comes 50 ms after the down, a short tap rather than a long press.
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, at[0], at[1], 0));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void aLinkBroughtFromItsDocumentThroughTheDockIsRefusedWithAnAlert() throws Exception {
        Idea alpha = idea("Alpha");
        Idea target = idea("Target");
        Idea link = new Idea(4);
        link.text = "Link";
        // The link points to Target, an idea in the same document.
        link.linkedIdeaId = target.identifier;
        alpha.addChild(target);
        alpha.addChild(link);
        writeLibrary(alpha, idea("Beta"));
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = app.get();
        View window = activity.getWindow().getDecorView();
        waitUntil(() -> PersistenceController.getInstance().hasCompleteProxyList && planet(window, "Alpha") != null);
        // Opens Alpha's document by its document identifier, read from the planet on the home
        // screen.
        activity.showDocument(planet(window, "Alpha").getDef().getIdea().getDocIdentifier());
        // A width above 0 means the document screen is laid out, so the drag has real coordinates.
        waitUntil(() -> solar(activity) != null && solar(activity).getWidth() > 0);
        SolarSystemView solar = solar(activity);
        // The idea is dragged into the document screen's dock area, and the next wait confirms the
        // dock now holds an idea view.
        drag(activity, (View) solar.ideaViews.get(1), () -> centreOnScreen(solar.dockAreaView));
        waitUntil(() -> solar.dockAreaView.ideaView != null);
        tapOn(activity, solar.homeButton);
        waitUntil(() -> solar(activity) == null);
        // the home screen's dock takes the docked idea when the list is built again, as it resumes,
        // and shows it once a drag has ended (here Beta dropped back on itself)
        app.pause().resume();
        waitUntil(() -> planet(window, "Beta") != null && planet(window, "Beta").getWidth() > 0);
        // Beta is dropped back on itself only to end a drag, after which the home dock shows the
        // docked idea.
        drag(activity, planet(window, "Beta"), () -> centreOnScreen(planet(window, "Beta")));
        waitUntil(() -> !home(window).getDockArea().isHidden() && home(window).getDockArea().ideaView.getWidth() > 0);

        // Dropping the docked idea on Beta, another document, is refused with the alert, and
        // b.mndl keeps only its root.
        drag(activity, home(window).getDockArea().ideaView, () -> centreOnScreen(planet(window, "Beta")));
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Sorry - links cannot be moved/copied between documents",
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(List.of("Beta"), savedTexts("b.mndl"));
    }
}
