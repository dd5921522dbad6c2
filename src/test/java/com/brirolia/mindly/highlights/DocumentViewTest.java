/*
 * Drives the app through a document's solar-system screens. Each test writes a "Trip" document
 * into a freshly reset files folder and starts MainActivity, usually opening Trip's
 * SolarSystemViewFragment. It then taps, drags, presses keys or calls the fragment directly, and
 * polls with waitUntil until the views or the saved file show the expected result. Helpers map
 * view centres into a group's coordinates for synthetic touches, read an IdeaView's private text
 * by reflection, and reread trip.mndl to list the saved idea texts. openSavedTrip keeps the
 * ActivityController in a field so a test can recreate the activity.
 */
package com.brirolia.mindly.highlights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.brirolia.mindly.highlights.AppTestSupport.views;
import static com.brirolia.mindly.highlights.AppTestSupport.centreOnScreen;
import static com.brirolia.mindly.highlights.AppTestSupport.choose;
import static com.brirolia.mindly.highlights.AppTestSupport.waitUntil;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import app.color.ColorTheme;
import app.color.ContentHash;
import app.color.Idea;
import app.document.IdeaDocument;
import app.document.PersistenceController;
import app.ui.GViewGroup;
import com.brirolia.mindly.base.IdeaAdderButton;
import com.brirolia.mindly.base.IdeaAdderView$IdeaAdderState;
import com.brirolia.mindly.base.IdeaView;
import com.brirolia.mindly.base.SolarDrillMovieView;
import app.icons.IdeaEditorView;
import app.icons.TextTabSheet;
import com.brirolia.mindly.crossplatform.components.IdeaViewNative;

/**
 * The solar system of a document: opening it from the home screen, turning the orbit, drilling
 * into ideas and back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocumentViewTest {

    /**
     * The files folder of the fresh install; writeTrip writes into it and savedIdea reads from it.
     */
    private File dir;

    @Before
    public void setUp() {
        // Resets the app's globals and singletons left by earlier tests before each one.
        dir = AppTestSupport.freshInstall();
    }

    private static Idea idea(String text) {
        Idea idea = new Idea(1);
        idea.text = text;
        // Every test idea gets the same colour, the standard palette's tile at (0, 0).
        idea.color = ColorTheme.getStandardPalette().tileAt(0, 0);
        return idea;
    }

    /** The document "Trip" with the children "Tickets" and "Hotel", and more after them, alone in the default section. */
    private void writeTrip(String... more) throws Exception {
        // Builds Trip with Tickets as child 0 (holding Train) and Hotel as child 1, then each
        // extra text in order. The tests index ideaViews on this order.
        Idea trip = idea("Trip");
        Idea tickets = idea("Tickets");
        tickets.addChild(idea("Train"));
        trip.addChild(tickets);
        trip.addChild(idea("Hotel"));
        for (String text : more) {
            trip.addChild(idea(text));
        }
        AppTestSupport.writeTrip(dir, trip);
    }

    /**
     * Same walk as in the list test: it adds each ancestor's left, top and translation until
     * group, which must be an ancestor of view.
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

    /** The text an idea view draws (it keeps it private). */
    private static String text(IdeaView view) {
        // Reads the private "text" field by reflection; a missing field turns into an
        // AssertionError that fails the test.
        try {
            java.lang.reflect.Field field = IdeaView.class.getDeclaredField("text");
            field.setAccessible(true);
            return (String) field.get(view);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Texts in the pre-order views() returns. The tests expect the central idea first, then the
     * orbit ideas.
     */
    private static List<String> ideaTexts(View root) {
        List<String> texts = new ArrayList<>();
        for (IdeaView view : views(root, IdeaView.class)) {
            texts.add(text(view));
        }
        return texts;
    }

    @Test
    public void aTapOnAPlanetShowsTheDocumentsCentralIdeaAndItsChildren() throws Exception {
        writeTrip();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PersistenceController pc = PersistenceController.getInstance();
        View window = activity.getWindow().getDecorView();
        // Waits until the index is read and the home list shows exactly one idea view, Trip.
        waitUntil(() -> pc.hasCompleteProxyList && views(window, IdeaViewNative.class).size() == 1);

        Fragment home = activity.getFragmentManager().findFragmentByTag(IdeaListViewFragment.TAG);
        GViewGroup list = views(home.getView(), GViewGroup.class).get(0);
        IdeaViewNative trip = views(list, IdeaViewNative.class).get(0);
        assertEquals("Trip", trip.getDef().getIdea().getText());
        // The list item's document identifier is expected to become the fragment's fileURL
        // argument and its document's fileUrl.
        String fileUrl = trip.getDef().getIdea().getDocIdentifier();
        // The centre is taken in the list's coordinates because the events are dispatched to the
        // list.
        float[] centre = centreIn(list, trip);
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, centre[0], centre[1], 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, centre[0], centre[1], 0));

        // Both the fragment and its solar view must exist, because the view is built after the
        // fragment appears.
        waitUntil(() -> {
            Fragment f = activity.getFragmentManager().findFragmentByTag("SolarSystemViewFragment");
            return f != null && ((SolarSystemViewFragment) f).mSolarSystemView != null;
        });
        SolarSystemViewFragment fragment = (SolarSystemViewFragment) activity.getFragmentManager().findFragmentByTag("SolarSystemViewFragment");
        assertTrue(fragment.isResumed());
        assertEquals(fileUrl, fragment.getArguments().getString("fileURL"));
        assertEquals(fileUrl, fragment.mIdeaDocument.fileUrl);
        SolarSystemView solar = fragment.mSolarSystemView;
        assertNotNull(solar.getParent());
        assertEquals("Trip", text(solar.centralIdeaView));
        assertEquals(List.of("Trip", "Tickets", "Hotel"), ideaTexts(solar));
        // ideaViews holds only the orbiting children, so two for Tickets and Hotel, without the
        // central Trip.
        assertEquals(2, solar.ideaViews.size());
        // The 4 placeholder adders give way to one adder per child, each in the solar view and
        // showing its plus icon.
        assertEquals(2, solar.ideaAdders.size());
        assertEquals(List.of("Tickets", "Hotel"), List.of(
                ((IdeaAdderButton) solar.ideaAdders.get(0)).idea.getText(),
                ((IdeaAdderButton) solar.ideaAdders.get(1)).idea.getText()));
        for (Object adder : solar.ideaAdders) {
            assertEquals(solar, ((View) adder).getParent());
            assertEquals(IdeaAdderView$IdeaAdderState.ADDER, ((IdeaAdderButton) adder).state);
        }
        // Trip is at the top level: no parent view, and the home button is shown.
        assertEquals(null, solar.parentIdeaView);
        assertEquals(solar, solar.homeButton.getParent());
        assertTrue(!solar.homeButton.isHidden());
    }

    /** Starts the app with Trip saved and opens Trip's solar system as a tap on its planet does. */
    private ActivityController<MainActivity> controller;

    /**
     * Saves Trip, with any extra children after Hotel, then opens it.
     */
    private SolarSystemViewFragment openTrip(String... more) throws Exception {
        writeTrip(more);
        return openSavedTrip();
    }

    private SolarSystemViewFragment openSavedTrip() throws Exception {
        // The controller is kept so a test can call recreate on the same activity.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        waitUntil(() -> PersistenceController.getInstance().hasCompleteProxyList);
        // Opens the first proxy, which is Trip, the only document saved.
        activity.showDocument(PersistenceController.getInstance().proxyList.iterator().next().fileUrl);
        // Also waits for a laid-out width, so the view centres used for later touches are real.
        waitUntil(() -> {
            Fragment f = activity.getFragmentManager().findFragmentByTag("SolarSystemViewFragment");
            return f != null && ((SolarSystemViewFragment) f).mSolarSystemView != null
                    && ((SolarSystemViewFragment) f).mSolarSystemView.getWidth() > 0;
        });
        return (SolarSystemViewFragment) activity.getFragmentManager().findFragmentByTag("SolarSystemViewFragment");
    }

    /**
     * Uses the same value as down time and event time; callers space the times themselves.
     */
    private static void touch(View view, int action, long time, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
    }

    /**
     * A tap is a down and an up 50 ms apart at the target's centre, in group's coordinates.
     */
    private static void tap(View group, View target) {
        float[] centre = centreIn(group, target);
        long down = SystemClock.uptimeMillis();
        touch(group, MotionEvent.ACTION_DOWN, down, centre[0], centre[1]);
        touch(group, MotionEvent.ACTION_UP, down + 50, centre[0], centre[1]);
    }

    /** The saved Trip's root idea. */
    private Idea savedIdea() {
        // Reads the file anew on each call, so polling sees the latest save.
        IdeaDocument saved = new IdeaDocument();
        try (java.io.FileInputStream in = new java.io.FileInputStream(new File(dir, "trip.mndl"))) {
            saved.readFrom(in);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return saved.idea;
    }

    /** The idea texts of the saved Trip, the root first. */
    private List<String> savedTexts() {
        // Lists the root and its direct children only; grandchildren such as Train are not
        // included.
        IdeaDocument saved = new IdeaDocument();
        saved.idea = savedIdea();
        List<String> texts = new ArrayList<>(List.of(saved.idea.text));
        for (Object child : saved.idea.children) {
            texts.add(((Idea) child).text);
        }
        return texts;
    }

    /** Types the title in the open inline editor and accepts it. */
    private static void retitle(SolarSystemViewFragment fragment, String title) {
        IdeaEditorView editor = fragment.mIdeaEditorView;
        // Lets the editor's queued main-looper work run before its title field is set.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((TextTabSheet) editor.content.currentSheet).titleField.setText(title);
        View accept = editor.content.tabSelector.acceptButton;
        // The centre is computed in the button's own coordinates and dispatched to the button
        // itself.
        tap(accept, accept);
    }

    /** A long press on the view, then a drag to the screen point and a release there. */
    private static void drag(MainActivity activity, View from, int[] to) {
        // The events go to the decor view in the screen coordinates centreOnScreen gives.
        View window = activity.getWindow().getDecorView();
        int[] start = centreOnScreen(from);
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, start[0], start[1], 0));
        // The finger stays down for 250 ms of looper time before any move.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        long time = SystemClock.uptimeMillis();
        for (int i = 1; i <= 10; i++) {
            // Ten equal steps; for example, from (100, 100) to (300, 200), step 5 is at (200,
            // 150).
            float x = start[0] + (to[0] - start[0]) * i / 10f;
            float y = start[1] + (to[1] - start[1]) * i / 10f;
            // Moves come 20 ms apart and the release at +220, 20 ms after the last move at +200.
            window.dispatchTouchEvent(MotionEvent.obtain(down, time + 20 * i, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(down, time + 220, MotionEvent.ACTION_UP, to[0], to[1], 0));
        // Gives the drop 300 ms to act, such as showing the dialog that choose reads.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static void key(MainActivity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    /**
     * Advances the main looper's clock first, so the returned angle includes any animation run in
     * that time.
     */
    private static float angleAfter(SolarSystemView solar, int millis) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        return solar.currentAngle;
    }

    @Test
    public void aSavedPictureIdeaShowsItsPictureOnItsPlanetWhenTheDocumentIsReadInANewStart() throws Exception {
        // Saves a solid red 60 x 60 PNG as attachments/ABC.png; the picture idea refers to it as
        // ContentHash("ABC", "png").
        File attachments = new File(dir, "attachments");
        attachments.mkdirs();
        Bitmap red = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(new File(attachments, "ABC.png"))) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Idea trip = idea("Trip");
        Idea photo = new Idea(2);
        photo.imageHash = new ContentHash("ABC", "png");
        trip.addChild(photo);
        AppTestSupport.writeTrip(dir, trip);

        // The document is read from disk by a new activity, not taken from memory.
        SolarSystemViewFragment fragment = openSavedTrip();
        IdeaView planet = fragment.mSolarSystemView.findIdeaView(fragment.mIdeaDocument.fileUrl, photo.identifier);
        Bitmap shown = Bitmap.createBitmap(planet.getWidth(), planet.getHeight(), Bitmap.Config.ARGB_8888);
        // Redraws the planet on every poll, since the picture can arrive after the first draw. It
        // passes once the centre pixel is strongly red.
        waitUntil(() -> {
            planet.draw(new Canvas(shown));
            int pixel = shown.getPixel(planet.getWidth() / 2, planet.getHeight() / 2);
            return Color.red(pixel) > 200 && Color.green(pixel) < 50 && Color.blue(pixel) < 50;
        });
    }

    @Test
    public void aDragAlongTheOrbitTurnsItAndAFlingKeepsItTurningAsDoTheUpAndDownKeys() throws Exception {
        SolarSystemViewFragment fragment = openTrip();
        SolarSystemView solar = fragment.mSolarSystemView;
        float start = solar.currentAngle;
        float cx = solar.centralPosition.x;
        float cy = solar.centralPosition.y;
        float r = solar.orbitRadius;
        long time = SystemClock.uptimeMillis();
        // Presses at the orbit's point at angle 0, then moves in five steps of π/10 along the
        // circle. That ends a quarter turn later at (cx, cy + r).
        touch(solar, MotionEvent.ACTION_DOWN, time, cx + r, cy);
        for (int i = 1; i <= 5; i++) {
            double a = i * Math.PI / 10;
            touch(solar, MotionEvent.ACTION_MOVE, time + 16 * i, cx + r * (float) Math.cos(a), cy + r * (float) Math.sin(a));
        }
        float dragged = angleAfter(solar, 200);
        // The quarter-circle drag must have turned the orbit by more than 0.5.
        assertTrue(Math.abs(dragged - start) > 0.5f);
        // The release comes 16 ms after the last move, at 80 + 16 = 96, so the finger still has
        // speed and the release acts as a fling.
        touch(solar, MotionEvent.ACTION_UP, time + 96, cx, cy + r);
        float flung = angleAfter(solar, 1000);
        // The fling keeps turning in the drag's direction by more than 0.2.
        assertTrue(Math.signum(flung - dragged) == Math.signum(dragged - start) && Math.abs(flung - dragged) > 0.2f);
        // Half a second later the angle holds to within 0.0001, so the fling has stopped.
        assertEquals(flung, angleAfter(solar, 500), 0.0001f);

        MainActivity activity = (MainActivity) fragment.getActivity();
        key(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        float down = angleAfter(solar, 1000);
        key(activity, KeyEvent.KEYCODE_DPAD_UP);
        float up = angleAfter(solar, 1000);
        // The down key turns the orbit by more than 0.1, and the up key turns it back the opposite
        // way.
        assertTrue(Math.abs(down - flung) > 0.1f && Math.signum(up - down) == -Math.signum(down - flung));
    }

    @Test
    public void aTapDrillsIntoAnIdeaAndTheParentTheLeftKeyAndHomeLeadBackUpToTheHomeScreen() throws Exception {
        SolarSystemViewFragment fragment = openTrip();
        MainActivity activity = (MainActivity) fragment.getActivity();
        SolarSystemView trip = fragment.mSolarSystemView;
        // Index 0 is Tickets, so the tap drills into Tickets.
        tap(trip, (View) trip.ideaViews.get(0));
        // Waits for a new solar view with no drill movie left in it, so the animation has ended.
        waitUntil(() -> fragment.mSolarSystemView != trip && views(fragment.mSolarSystemView, SolarDrillMovieView.class).isEmpty());
        SolarSystemView tickets = fragment.mSolarSystemView;
        // The drilled-from view is detached from the tree.
        assertEquals(null, trip.getParent());
        assertEquals(List.of("Tickets", "Train"), ideaTexts(tickets));
        assertTrue(!tickets.centralIdeaView.isHidden() && tickets.parentIdeaView != null);

        // Tapping the parent idea view leads back up to Trip.
        tap(tickets, tickets.parentIdeaView);
        waitUntil(() -> fragment.mSolarSystemView != tickets && tickets.getParent() == null);
        assertEquals("Trip", text(fragment.mSolarSystemView.centralIdeaView));

        // The right key drills into a child: the new view has a parent view and shows its central
        // idea.
        key(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        waitUntil(() -> fragment.mSolarSystemView.parentIdeaView != null && !fragment.mSolarSystemView.centralIdeaView.isHidden());
        SolarSystemView drilled = fragment.mSolarSystemView;
        key(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        waitUntil(() -> fragment.mSolarSystemView != drilled && drilled.getParent() == null);
        assertEquals("Trip", text(fragment.mSolarSystemView.centralIdeaView));

        // The home button closes the fragment, and the home list's view is attached again.
        tap(fragment.mSolarSystemView, fragment.mSolarSystemView.homeButton);
        waitUntil(() -> activity.getFragmentManager().findFragmentByTag("SolarSystemViewFragment") == null);
        assertNotNull(activity.getFragmentManager().findFragmentByTag(IdeaListViewFragment.TAG).getView().getParent());
    }

    @Test
    public void thePhoneMenuOpensTheMindmapPrintsSharesAndGoesHome() throws Exception {
        SolarSystemViewFragment fragment = openTrip();
        MainActivity activity = (MainActivity) fragment.getActivity();
        SolarSystemView solar = fragment.mSolarSystemView;
        // This configuration has no settings button; the menu opens from openMenuButton.
        assertEquals(null, solar.settingsButton);
        tap(solar, solar.openMenuButton);
        waitUntil(() -> fragment.mOverlayView != null && fragment.mOverlayView.getWidth() > 0);
        SolarMenuView menu = (SolarMenuView) fragment.mOverlayView;
        List<String> items = new ArrayList<>();
        for (com.brirolia.mindly.base.TextButtonView title : menu.getTitles()) {
            items.add(title.getText());
        }
        assertEquals(List.of("HOME", "MINDMAP", "PRINT", "SHARE"), items);
        // nor do the search keys open search without the full version
        key(activity, KeyEvent.KEYCODE_SEARCH);
        // Ctrl+F is sent as a single down event with the control meta state.
        activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F, 0, KeyEvent.META_CTRL_ON));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(null, activity.getFragmentManager().findFragmentByTag("SearchViewFragment"));

        // The titles are HOME, MINDMAP, PRINT and SHARE, so index 1 is MINDMAP. Opening it closes
        // the overlay.
        tap(menu, menu.getTitles().get(1));
        waitUntil(() -> activity.getFragmentManager().findFragmentByTag("MindmapViewFragment") != null);
        assertEquals(null, fragment.mOverlayView);
        activity.showIdea(activity.getFragmentManager().findFragmentByTag("MindmapViewFragment"), null);

        tap(solar, solar.openMenuButton);
        waitUntil(() -> fragment.mOverlayView != null && fragment.mOverlayView.getWidth() > 0);
        SolarMenuView second = (SolarMenuView) fragment.mOverlayView;
        // Index 2 is PRINT.
        tap(second, second.getTitles().get(2));
        // Robolectric's print service keeps no jobs: the print path's log shows it was reached
        assertTrue(org.robolectric.shadows.ShadowLog.getLogsForTag("MainActivity").stream()
                .anyMatch(log -> log.msg.startsWith(">>printIdea")));

        tap(solar, solar.openMenuButton);
        waitUntil(() -> fragment.mOverlayView != null && fragment.mOverlayView.getWidth() > 0);
        SolarMenuView third = (SolarMenuView) fragment.mOverlayView;
        // Index 3 is SHARE. The sharing fragment is closed afterwards so the solar view takes taps
        // again.
        tap(third, third.getTitles().get(3));
        waitUntil(() -> activity.getFragmentManager().findFragmentByTag("SharingFragment") != null);
        activity.closeFragment(activity.getFragmentManager().findFragmentByTag("SharingFragment"));

        // Drills into Tickets first, so HOME is used from a drilled view and the reopen below can
        // show whether the drill was kept.
        tap(solar, (View) solar.ideaViews.get(0));
        waitUntil(() -> fragment.mSolarSystemView != solar && views(fragment.mSolarSystemView, SolarDrillMovieView.class).isEmpty());
        SolarSystemView tickets = fragment.mSolarSystemView;
        tap(tickets, tickets.openMenuButton);
        waitUntil(() -> fragment.mOverlayView != null && fragment.mOverlayView.getWidth() > 0);
        menu = (SolarMenuView) fragment.mOverlayView;
        tap(menu, menu.getTitles().get(0));
        waitUntil(() -> activity.getFragmentManager().findFragmentByTag("SolarSystemViewFragment") == null);
        // Closing the fragment also detached the menu overlay.
        assertEquals(null, menu.getParent());

        // Opened again, the document shows its root, not the idea the closed view was drilled into.
        activity.showDocument(fragment.mIdeaDocument.fileUrl);
        waitUntil(() -> {
            Fragment f = activity.getFragmentManager().findFragmentByTag("SolarSystemViewFragment");
            return f != null && ((SolarSystemViewFragment) f).mSolarSystemIdea != null;
        });
        assertEquals("Trip", ((SolarSystemViewFragment) activity.getFragmentManager().findFragmentByTag("SolarSystemViewFragment")).mSolarSystemIdea.getText());
    }

    @Test
    public void theDrilledIdeaAndTheOpenEditorAreShownAgainWhenTheActivityIsRecreated() throws Exception {
        SolarSystemViewFragment fragment = openTrip();
        SolarSystemView trip = fragment.mSolarSystemView;
        tap(trip, (View) trip.ideaViews.get(0));
        // Waits until the drilled view shows its central idea, so the drill has finished.
        waitUntil(() -> fragment.mSolarSystemView != trip && !fragment.mSolarSystemView.centralIdeaView.isHidden());

        SolarSystemView tickets = fragment.mSolarSystemView;
        // Tickets has one child, so its first adder opens the editor for a new idea.
        tap(tickets, (View) tickets.ideaAdders.get(0));
        waitUntil(() -> fragment.mIdeaEditorView != null);

        // recreate destroys and rebuilds the activity. A different fragment object must restore
        // the drilled idea and the open editor.
        MainActivity recreated = controller.recreate().get();
        waitUntil(() -> {
            Fragment f = recreated.getFragmentManager().findFragmentByTag("SolarSystemViewFragment");
            return f != null && ((SolarSystemViewFragment) f).mSolarSystemView != null;
        });
        SolarSystemViewFragment restored = (SolarSystemViewFragment) recreated.getFragmentManager().findFragmentByTag("SolarSystemViewFragment");
        assertTrue(restored != fragment);
        assertEquals(List.of("Tickets", "Train"), ideaTexts(restored.mSolarSystemView));
        assertNotNull(restored.mSolarSystemView.parentIdeaView);
        // The restored editor still carries the "new" action it was opened with.
        assertEquals("new", restored.mIdeaEditorView.luggage.getString("action"));
        assertEquals(restored.mContentView, restored.mIdeaEditorView.getParent());
    }

    @Test
    public void deletingAChildRemovesItsPlanetAndSavesTheDocument() throws Exception {
        SolarSystemViewFragment fragment = openTrip();
        SolarSystemView solar = fragment.mSolarSystemView;
        // Index 1 is Hotel; its id is also used to check the saved file.
        String hotel = ((IdeaView) solar.ideaViews.get(1)).ideaId;
        // result[0] marks that the callback ran, and result[1] holds the success value it got.
        boolean[] result = new boolean[2];
        fragment.deleteIdea(fragment.mIdeaDocument.fileUrl, hotel, success -> {
            result[0] = true;
            result[1] = success;
        });
        // The planet is removed at once, before the asynchronous save reports back.
        assertEquals(List.of("Trip", "Tickets"), ideaTexts(solar));
        waitUntil(() -> result[0]);
        // The save succeeded, and interaction is enabled again afterwards.
        assertTrue(result[1] && !solar.interactionDisabled);
        IdeaDocument saved = new IdeaDocument();
        try (java.io.FileInputStream in = new java.io.FileInputStream(new File(dir, "trip.mndl"))) {
            saved.readFrom(in);
        }
        assertEquals(1, saved.idea.children.size());
        assertEquals(null, saved.idea.findDescendant(hotel));
    }

    @Test
    public void anAdderOpensTheEditorForANewIdeaWhichIsInsertedAndSaved() throws Exception {
        SolarSystemViewFragment fragment = openTrip();
        SolarSystemView solar = fragment.mSolarSystemView;
        tap(solar, (View) solar.ideaAdders.get(0));
        waitUntil(() -> fragment.mIdeaEditorView != null);
        // Interaction stays disabled while the editor is open.
        assertTrue(solar.interactionDisabled);
        retitle(fragment, "Car");
        waitUntil(() -> fragment.mIdeaEditorView == null && !fragment.mSolarSystemView.interactionDisabled);
        // the adder after Tickets inserts at index 1
        List<String> orbit = new ArrayList<>();
        for (Object view : fragment.mSolarSystemView.ideaViews) {
            orbit.add(text((IdeaView) view));
        }
        assertEquals(List.of("Tickets", "Car", "Hotel"), orbit);
        // The save is asynchronous, so the file is polled until it lists the new idea in place.
        waitUntil(() -> savedTexts().equals(List.of("Trip", "Tickets", "Car", "Hotel")));
    }

    @Test
    public void aDoubleTapEditsAnIdeaAndEnterTheCentralOne() throws Exception {
        SolarSystemViewFragment fragment = openTrip();
        MainActivity activity = (MainActivity) fragment.getActivity();
        SolarSystemView solar = fragment.mSolarSystemView;
        // Enter opens the editor for the central idea.
        key(activity, KeyEvent.KEYCODE_ENTER);
        waitUntil(() -> fragment.mIdeaEditorView != null);
        assertEquals(solar.centralIdeaView.ideaId, fragment.mIdeaEditorView.luggage.getString("ideaIdentifier"));
        // Accepting the unchanged title closes the editor.
        retitle(fragment, "Trip");
        waitUntil(() -> fragment.mIdeaEditorView == null);

        View hotel = (View) solar.ideaViews.get(1);
        float[] centre = centreIn(solar, hotel);
        long time = SystemClock.uptimeMillis();
        // Two 40 ms taps on Hotel, their downs 120 ms apart, make a double tap.
        touch(solar, MotionEvent.ACTION_DOWN, time, centre[0], centre[1]);
        touch(solar, MotionEvent.ACTION_UP, time + 40, centre[0], centre[1]);
        touch(solar, MotionEvent.ACTION_DOWN, time + 120, centre[0], centre[1]);
        touch(solar, MotionEvent.ACTION_UP, time + 160, centre[0], centre[1]);
        waitUntil(() -> fragment.mIdeaEditorView != null);
        assertEquals(((IdeaView) hotel).ideaId, fragment.mIdeaEditorView.luggage.getString("ideaIdentifier"));
        retitle(fragment, "Inn");
        waitUntil(() -> fragment.mIdeaEditorView == null && savedTexts().equals(List.of("Trip", "Tickets", "Inn")));
        assertEquals(List.of("Trip", "Tickets", "Inn"), ideaTexts(fragment.mSolarSystemView));
        // the drill of the first tap was cancelled by the second
        assertTrue(fragment.mSolarSystemView.parentIdeaView == null);

    }

    @Test
    public void theStartEditingArgumentOpensTheRootsEditorOnTheFirstShow() throws Exception {
        writeTrip();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> PersistenceController.getInstance().hasCompleteProxyList);
        String fileUrl = PersistenceController.getInstance().proxyList.iterator().next().fileUrl;
        // Opens the document with a no-op callback, then waits until the activity holds it open.
        activity.openDocument(fileUrl, document -> { });
        waitUntil(() -> activity.getOpenDocument(fileUrl) != null);
        Bundle arguments = new Bundle();
        arguments.putString("fileURL", fileUrl);
        arguments.putBoolean("startEditing", true);
        SolarSystemViewFragment fragment = new SolarSystemViewFragment();
        fragment.setArguments(arguments);
        // The fragment is shown directly with startEditing set, rather than through showDocument.
        activity.showFragment(fragment, "SolarSystemViewFragment");
        waitUntil(() -> fragment.mIdeaEditorView != null);
        // On the first show the editor targets the root idea and disables interaction.
        assertEquals(fragment.mIdeaDocument.idea.identifier, fragment.mIdeaEditorView.luggage.getString("ideaIdentifier"));
        assertTrue(fragment.mSolarSystemView.interactionDisabled);
    }

    @Test
    public void withTheFullVersionTheMenuHasASearchFieldThatOpensSearch() throws Exception {
        // Installs the paying store before the app starts, so start-up billing can unlock the full
        // version.
        AppTestSupport.buyFullVersion();
        SolarSystemViewFragment fragment = openTrip();
        MainActivity activity = (MainActivity) fragment.getActivity();
        SolarSystemView solar = fragment.mSolarSystemView;
        tap(solar, solar.openMenuButton);
        waitUntil(() -> fragment.mOverlayView != null && fragment.mOverlayView.getWidth() > 0);
        SearchFieldPlaceholder field = views(fragment.mOverlayView, SearchFieldPlaceholder.class).get(0);
        // Taps the search field inside the first placeholder of the menu overlay; opening search
        // closes the overlay.
        tap(fragment.mOverlayView, field.field);
        waitUntil(() -> activity.getFragmentManager().findFragmentByTag("SearchViewFragment") != null);
        assertEquals(null, fragment.mOverlayView);
    }

    @Test
    public void anIdeaDraggedOntoAnotherIsCopiedInsideIt() throws Exception {
        SolarSystemViewFragment fragment = openTrip();
        MainActivity activity = (MainActivity) fragment.getActivity();
        SolarSystemView solar = fragment.mSolarSystemView;
        // Drags Hotel (index 1) onto the centre of Tickets (index 0).
        drag(activity, (View) solar.ideaViews.get(1), centreOnScreen((View) solar.ideaViews.get(0)));
        choose("Copy inside");
        // The root keeps Tickets and Hotel, so Hotel was copied, not moved, and Tickets now has
        // two children.
        waitUntil(() -> savedTexts().equals(List.of("Trip", "Tickets", "Hotel")) && ((Idea) savedIdea().children.get(0)).children.size() == 2);
        // The copy comes after Train.
        assertEquals("Hotel", ((Idea) ((Idea) savedIdea().children.get(0)).children.get(1)).text);
    }

    @Test
    public void anIdeaDroppedOnTheDeleteAreaIsDeletedOnceConfirmed() throws Exception {
        SolarSystemViewFragment fragment = openTrip();
        MainActivity activity = (MainActivity) fragment.getActivity();
        SolarSystemView solar = fragment.mSolarSystemView;
        // Drags Hotel onto the delete area; it is gone from the file only after "Delete" is
        // chosen.
        drag(activity, (View) solar.ideaViews.get(1), centreOnScreen(solar.deleteAreaView));
        choose("Delete");
        waitUntil(() -> savedTexts().equals(List.of("Trip", "Tickets")));
    }

    @Test
    public void anIdeaDockedInOneSystemIsMovedFromTheDockIntoAnother() throws Exception {
        SolarSystemViewFragment fragment = openTrip();
        MainActivity activity = (MainActivity) fragment.getActivity();
        SolarSystemView solar = fragment.mSolarSystemView;
        // Drags Hotel onto the dock area, which then holds a view with Hotel's text.
        drag(activity, (View) solar.ideaViews.get(1), centreOnScreen(solar.dockAreaView));
        waitUntil(() -> solar.dockAreaView.ideaView != null);
        assertEquals("Hotel", text(solar.dockAreaView.ideaView));

        // Drills into Tickets with Hotel still docked.
        tap(solar, (View) solar.ideaViews.get(0));
        waitUntil(() -> fragment.mSolarSystemView != solar && !fragment.mSolarSystemView.centralIdeaView.isHidden());
        SolarSystemView tickets = fragment.mSolarSystemView;
        // the dock keeps its idea in the drilled system
        assertEquals("Hotel", text(tickets.dockAreaView.ideaView));
        // Drags the docked view onto Tickets' first adder and chooses to move it there.
        drag(activity, tickets.dockAreaView.ideaView, centreOnScreen((View) tickets.ideaAdders.get(0)));
        choose("Move here");
        // Hotel has left the root, and Tickets now holds two children.
        waitUntil(() -> savedTexts().equals(List.of("Trip", "Tickets")) && ((Idea) savedIdea().children.get(0)).children.size() == 2);
    }

    @Test
    public void anIdeaDockedInTheDocumentViewIsInTheHomeScreensDockOnceHome() throws Exception {
        SolarSystemViewFragment fragment = openTrip();
        MainActivity activity = (MainActivity) fragment.getActivity();
        SolarSystemView solar = fragment.mSolarSystemView;
        drag(activity, (View) solar.ideaViews.get(1), centreOnScreen(solar.dockAreaView));
        waitUntil(() -> solar.dockAreaView.ideaView != null);
        // Goes home with Hotel docked, then waits until the home list's dock shows an idea.
        tap(solar, solar.homeButton);
        waitUntil(() -> activity.getFragmentManager().findFragmentByTag("SolarSystemViewFragment") == null);
        waitUntil(() -> {
            List<IdeaListView2> lists = views(activity.getWindow().getDecorView(), IdeaListView2.class);
            return !lists.isEmpty() && lists.get(0).getDockArea().ideaView != null;
        });
        IdeaListView2 list = views(activity.getWindow().getDecorView(), IdeaListView2.class).get(0);
        assertEquals("Hotel", text(list.getDockArea().ideaView));
    }

    @Test
    public void aDockedIdeaDroppedOnAnAdderOfAnotherSystemCanBecomeALink() throws Exception {
        SolarSystemViewFragment fragment = openTrip();
        MainActivity activity = (MainActivity) fragment.getActivity();
        SolarSystemView solar = fragment.mSolarSystemView;
        // Hotel's id is kept to check which idea the link points to.
        String hotel = ((IdeaView) solar.ideaViews.get(1)).ideaId;
        drag(activity, (View) solar.ideaViews.get(1), centreOnScreen(solar.dockAreaView));
        waitUntil(() -> solar.dockAreaView.ideaView != null);
        tap(solar, (View) solar.ideaViews.get(0));
        waitUntil(() -> fragment.mSolarSystemView != solar && !fragment.mSolarSystemView.centralIdeaView.isHidden());
        SolarSystemView tickets = fragment.mSolarSystemView;
        drag(activity, tickets.dockAreaView.ideaView, centreOnScreen((View) tickets.ideaAdders.get(0)));
        choose("Create link");
        waitUntil(() -> ((Idea) savedIdea().children.get(0)).children.size() == 2);
        // one child: the adder after Train inserts at 0
        Idea link = (Idea) ((Idea) savedIdea().children.get(0)).children.get(0);
        // The link's type value and its linked idea id are checked.
        assertEquals(4, link.type);
        assertEquals(hotel, link.linkedIdeaId);
        // Hotel itself is still Trip's child, so creating the link left the original in place.
        assertEquals(List.of("Trip", "Tickets", "Hotel"), savedTexts());
    }

    @Test
    public void eachAdderOfSixIdeasOpensTheEditorAndASeventhIdeaTurnsTheOrbitIntoTheExtendedLayoutAndASixthBack() throws Exception {
        // Trip gets six children: Tickets, Hotel, Car, Map, Food, Bag.
        SolarSystemViewFragment fragment = openTrip("Car", "Map", "Food", "Bag");
        SolarSystemView solar = fragment.mSolarSystemView;
        // With six ideas the orbit is not in extended mode.
        assertTrue(!solar.extendedMode);
        // The adders lie below the planets' squares; a planet takes only touches in its circle.
        for (Object adder : solar.ideaAdders) {
            // Each adder opens an editor for a new idea, which is accepted without typing a title.
            tap(solar, (View) adder);
            waitUntil(() -> fragment.mIdeaEditorView != null);
            assertEquals("new", fragment.mIdeaEditorView.luggage.getString("action"));
            View accept = fragment.mIdeaEditorView.content.tabSelector.acceptButton;
            tap(accept, accept);
            waitUntil(() -> fragment.mIdeaEditorView == null && !solar.interactionDisabled);
        }
        // After the loop the same solar view is still shown.
        assertEquals(solar, fragment.mSolarSystemView);
        // The sixth adder, index 5, adds "Camera".
        tap(solar, (View) solar.ideaAdders.get(5));
        waitUntil(() -> fragment.mIdeaEditorView != null);
        retitle(fragment, "Camera");
        // With seven ideas a new solar view is shown.
        waitUntil(() -> fragment.mIdeaEditorView == null && fragment.mSolarSystemView.ideaViews.size() == 7);
        SolarSystemView extended = fragment.mSolarSystemView;
        // Waits for the extension movie to leave, so the extended layout is final.
        waitUntil(() -> views(extended, com.brirolia.mindly.base.SolarExtensionMovieView.class).isEmpty());
        assertTrue(extended.extendedMode && !extended.centralIdeaView.isHidden());

        // Deleting one of the seven must take the orbit out of extended mode once the movie has
        // finished.
        fragment.deleteIdea(fragment.mIdeaDocument.fileUrl, ((IdeaView) extended.ideaViews.get(0)).ideaId, success -> { });
        waitUntil(() -> !fragment.mSolarSystemView.extendedMode
                && views(fragment.mSolarSystemView, com.brirolia.mindly.base.SolarExtensionMovieView.class).isEmpty());
        assertTrue(!fragment.mSolarSystemView.centralIdeaView.isHidden());
    }

    @Test
    public void theAddContentMenuAddsAWebLinkThatGoesToTheDock() throws Exception {
        SolarSystemViewFragment fragment = openTrip();
        MainActivity activity = (MainActivity) fragment.getActivity();
        SolarSystemView solar = fragment.mSolarSystemView;
        // The add-content button opens a popup menu; its "Add web link" item is found by title.
        tap(solar, solar.addContentButton);
        android.widget.PopupMenu menu = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        android.view.MenuItem addLink = null;
        for (int i = 0; i < menu.getMenu().size(); i++) {
            if ("Add web link".equals(menu.getMenu().getItem(i).getTitle().toString())) {
                addLink = menu.getMenu().getItem(i);
            }
        }
        // Runs the item through the menu's click listener, as a selection does.
        Shadows.shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(addLink);
        waitUntil(() -> !views(activity.getWindow().getDecorView(), com.brirolia.mindly.base.HTMLPageView.class).isEmpty());
        com.brirolia.mindly.base.HTMLPageView page = views(activity.getWindow().getDecorView(), com.brirolia.mindly.base.HTMLPageView.class).get(0);
        page.searchField.searchField.setText("https://example.com/");
        // Triggers the field's editor action as the keyboard would, submitting the typed address.
        page.searchField.searchField.onEditorAction(0);
        // The test WebView loads no page, so the client's page-finished callback is called by hand
        // with the same address.
        Shadows.shadowOf(page.webView).getWebViewClient().onPageFinished(page.webView, "https://example.com/");
        // Closing the page docks the web link, which is then in the dock area.
        tap(page.titleBar.closeButton, page.titleBar.closeButton);
        waitUntil(() -> fragment.mSolarSystemView.dockAreaView.ideaView != null);
        // The docked idea is read from the drag controller's shared state, and its type value and
        // web link address are checked.
        Idea docked = com.brirolia.mindly.base.DragOperationController$DragControllerState.getInstance().dockedIdea;
        assertEquals(3, docked.type);
        assertEquals("https://example.com/", docked.getWebLink().url);
    }
}
