/*
 * Robolectric tests of the full version's search, run with native graphics so that drawing and
 * layout are real. `writeDocument` writes small idea trees as document files and adds each one to
 * a shared index, which it rewrites every time. The app then loads the library from disk, and the
 * tests open the search screen either from the home menu or from the home list's search button. A
 * query is typed and submitted with Enter, and results are read back as the titles of the visible
 * list items, ordered by their position on screen. Other tests open a found document as a map, tap
 * its nodes, and drag the results list.
 */
package com.brirolia.mindly.highlights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.brirolia.mindly.highlights.AppTestSupport.tap;
import static com.brirolia.mindly.highlights.AppTestSupport.views;
import static com.brirolia.mindly.highlights.AppTestSupport.waitUntil;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import app.color.ColorTheme;
import app.color.Idea;
import app.document.IdeaDocument;
import app.document.IdeaProxy;
import app.document.IndexDocument;
import app.document.PersistenceController;
import com.brirolia.mindly.base.IdeaListViewItem;
import com.brirolia.mindly.mindmap.MindmapNode;
import com.brirolia.mindly.mindmap.MindmapView;

/**
 * Search, which the full version has: words typed in the search screen and Enter list the
 * documents whose ideas hold them, the shallowest match first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchTest {

    private File dir;
    /**
     * Shared by every `writeDocument` call in a test, so each rewrite of "mindly.index" lists all
     * the documents written so far.
     */
    private final IndexDocument index = new IndexDocument();

    @Before
    public void setUp() {
        dir = AppTestSupport.freshInstall();
        AppTestSupport.buyFullVersion();
    }

    private static Idea idea(String text, Idea... children) {
        Idea idea = new Idea(1);
        idea.text = text;
        // Every idea gets the same palette tile, so colour does not differ between matches and
        // non-matches.
        idea.color = ColorTheme.getStandardPalette().tileAt(0, 0);
        for (Idea child : children) {
            // Children are attached in argument order, which sets their order in the tree.
            idea.addChild(child);
        }
        return idea;
    }

    private void writeDocument(String name, Idea root) throws Exception {
        IdeaDocument document = new IdeaDocument();
        document.idea = root;
        document.dateCreated = new Date();
        document.dateModified = new Date();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            document.writeTo(out);
        }
        IdeaProxy proxy = new IdeaProxy();
        // The file URL is what the app later uses to find the document; `showDocument` below uses
        // the same "file:/" form.
        proxy.fileUrl = "file:/" + name;
        proxy.text = root.text;
        proxy.identifier = name;
        proxy.section = "";
        proxy.dateCreated = new Date();
        proxy.dateModified = new Date();
        index.proxies.add(proxy);
        // The index is written after its document, so the index never names a file that does not
        // exist yet.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "mindly.index"))) {
            index.writeTo(out);
        }
    }

    /** Trip has "ticket" one and two levels down, Ticket office at its root; Garden has none. */
    private void writeLibrary() throws Exception {
        // Ticket appears in "Tickets" and "Train ticket" below the root here, and in "Ticket
        // office" at the root of c.mndl.
        writeDocument("a.mndl", idea("Trip", idea("Tickets", idea("Train ticket")), idea("Hotel")));
        writeDocument("b.mndl", idea("Garden", idea("Roses")));
        writeDocument("c.mndl", idea("Ticket office", idea("Queue")));
    }

    private static SolarSystemViewFragment solar(MainActivity activity) {
        return (SolarSystemViewFragment) activity.getFragmentManager().findFragmentByTag("SolarSystemViewFragment");
    }

    private static SearchViewFragment search(MainActivity activity) {
        return (SearchViewFragment) activity.getFragmentManager().findFragmentByTag("SearchViewFragment");
    }

    /** Starts the app on a phone and opens the search from the home menu's search field. */
    private static SearchViewFragment openSearch(MainActivity activity) throws Exception {
        View window = activity.getWindow().getDecorView();
        // The home menu is only used after the index has been read into proxies.
        waitUntil(() -> PersistenceController.getInstance().hasCompleteProxyList);
        tap(views(window, IdeaListView2.class).get(0).getMOpenMenuButton());
        waitUntil(() -> views(window, ChoiceMenuView.class).size() == 1);
        tap(views(window, ChoiceMenuView.class).get(0).getSearchField().field);
        // The search fragment is created before its list has been laid out, so the wait covers a
        // non-zero height as well.
        waitUntil(() -> search(activity) != null && search(activity).ideaListView != null
                && search(activity).ideaListView.getHeight() > 0);
        // Opening the search also closes the menu.
        assertTrue(views(window, ChoiceMenuView.class).isEmpty());
        return search(activity);
    }

    /** Types the words into the search field and presses Enter. */
    private static void enter(SearchViewFragment search, String words) {
        // Replaces the whole field text, so each call is a fresh query.
        search.searchBar.editText.setText(words);
        // Both key down and key up are sent, so a listener for either action sees a full press of
        // Enter.
        search.searchBar.editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        search.searchBar.editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /** The titles of the documents the results list shows, top to bottom. */
    private static List<String> shown(IdeaListView list) {
        List<IdeaListViewItem> items = new ArrayList<>();
        for (IdeaListViewItem item : views(list, IdeaListViewItem.class)) {
            // Hidden items are left out, so only what the user sees counts.
            if (!item.isHidden()) {
                items.add(item);
            }
        }
        // Sorting by top gives the on-screen order, whatever the order of the views in the
        // hierarchy.
        items.sort((a, b) -> a.getTop() - b.getTop());
        List<String> titles = new ArrayList<>();
        for (IdeaListViewItem item : items) {
            titles.add(item.getIdeaProxy().text);
        }
        return titles;
    }

    @Test
    public void wordsAndEnterListTheDocumentsWhoseIdeasHoldThemBestFirst() throws Exception {
        writeLibrary();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SearchViewFragment search = openSearch(activity);
        // The first frame drawn gives the search field the focus.
        View window = activity.getWindow().getDecorView();
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        // `openSearch` only waits for layout, so the focus check needs the drawn frame first.
        waitUntil(() -> search.searchBar.editText.hasFocus());

        // The upper-case query with a trailing space must still match "ticket" text, so the match
        // ignores case and that surrounding space.
        enter(search, "TICKET ");
        waitUntil(() -> search.ideaListView.ideaEntries.size() == 2);
        // The entries arrive before their items are laid out, hence the two separate waits.
        waitUntil(() -> shown(search.ideaListView).size() == 2);
        // "Ticket office" matches at its root and "Trip" only a level down, so the shallower match
        // comes first.
        assertEquals(List.of("Ticket office", "Trip"), shown(search.ideaListView));
    }

    /** A tap, through the group, on the middle of the view inside it. */
    private static void tapIn(View group, View view) {
        // Starts at the centre of the view and adds each view's left and top on the way up to the
        // group. For example, a 100-wide view at left 20 inside a parent at left 30 gives x = 50 +
        // 20 + 30 = 100. The view must sit inside the group, or the walk would never meet it.
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        for (View v = view; v != group; v = (View) v.getParent()) {
            x += v.getLeft();
            y += v.getTop();
        }
        tapAt(group, x, y);
    }

    private static void tapAt(View view, float x, float y) {
        long down = SystemClock.uptimeMillis();
        // Both events share one down time and are 50 ms apart, which reads as a tap and not a long
        // press.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static List<MindmapNode> nodes(MindmapView map) {
        List<MindmapNode> nodes = new ArrayList<>();
        // The map's results hold one list of nodes per tree level; flattening them keeps level
        // order, root first.
        for (Object level : (ArrayList) map.tree.results) {
            nodes.addAll((ArrayList<MindmapNode>) level);
        }
        return nodes;
    }

    @Test
    public void aFoundDocumentOpensAsAMapWithTheMatchesLitWhoseTappedIdeaShowsInTheDocumentView() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("use_tablet_layout", true).commit();
        writeLibrary();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View window = activity.getWindow().getDecorView();
        waitUntil(() -> PersistenceController.getInstance().hasCompleteProxyList);
        // An earlier visit to Trip was drilled into Tickets when it closed.
        activity.showDocument("file:/a.mndl");
        waitUntil(() -> solar(activity) != null && solar(activity).mSolarSystemView != null && solar(activity).mSolarSystemView.getWidth() > 0);
        SolarSystemViewFragment visit = solar(activity);
        // The first idea view around the root is expected to be "Tickets", and tapping it drills
        // in.
        tapIn(visit.mSolarSystemView, (View) visit.mSolarSystemView.ideaViews.get(0));
        waitUntil(() -> visit.mSolarSystemIdea.getText().equals("Tickets"));
        // Closing the document while drilled into Tickets leaves that as the document's last
        // position.
        activity.closeFragment(visit);
        waitUntil(() -> solar(activity) == null);

        // With the tablet layout, the search is opened from the home list's search button and not
        // from the menu.
        tap(views(window, IdeaListView2.class).get(0).getMSearchButton());
        waitUntil(() -> search(activity) != null && search(activity).ideaListView.getHeight() > 0);
        SearchViewFragment search = search(activity);
        enter(search, "ticket");
        waitUntil(() -> shown(search.ideaListView).size() == 2);

        IdeaListViewItem trip = views(search.ideaListView, IdeaListViewItem.class).stream()
                .filter(item -> item.getIdeaProxy().text.equals("Trip")).findFirst().get();
        // Tapping the result opens its document as a map in place of the results list.
        tapIn(search.ideaListView, trip.getIdeaView());
        waitUntil(() -> search.mapView != null && search.mapView.viewport != null);
        assertTrue(search.ideaListView.isHidden());
        assertTrue(!search.searchBar.backButton.isHidden());
        // The back button leaves the map for the results; the document opens again from them.
        tap(search.searchBar.backButton);
        // Back is immediate: the map is gone, the results are visible again, and the back button
        // hides itself.
        assertTrue(search.mapView == null && !search.ideaListView.isHidden() && search.searchBar.backButton.isHidden());
        tapIn(search.ideaListView, trip.getIdeaView());
        waitUntil(() -> search.mapView != null && search.mapView.viewport != null);

        // One drawn frame lays out the map nodes before they are read.
        search.mapView.draw(new Canvas(Bitmap.createBitmap(search.mapView.getWidth(), search.mapView.getHeight(), Bitmap.Config.ARGB_8888)));
        // The ideas that don't match are handled, drawn as the grey (active) planet; the matches keep their colour.
        List<String> greyed = new ArrayList<>();
        MindmapNode train = null;
        for (MindmapNode node : nodes(search.mapView)) {
            // The code treats `laidOut` nodes as the greyed non-matches; for Trip the levels give
            // Trip, then Tickets and Hotel, then Train ticket, so `train` ends as the last match,
            // "Train ticket".
            if (node.laidOut) {
                greyed.add(node.idea.getText());
            } else {
                train = node;
            }
        }
        assertEquals(List.of("Trip", "Hotel"), greyed);

        // The viewport maps the node's map position to a point on screen, which is where the tap
        // lands.
        tapAt(search.mapView, search.mapView.viewport.screenX(train), search.mapView.viewport.screenY(train));
        waitUntil(() -> solar(activity) != null && solar(activity).mSolarSystemIdea != null);
        SolarSystemViewFragment solar = solar(activity);
        assertEquals(trip.getIdeaProxy().fileUrl, solar.mIdeaDocument.fileUrl);
        // The document view opens at the tapped match, "Train ticket", and not at Tickets where
        // the earlier visit stopped.
        assertEquals("Train ticket", solar.mSolarSystemIdea.getText());
    }

    @Test
    public void aQueryWithNoMatchEmptiesTheResultsAndAnEmptyQueryLeavesThem() throws Exception {
        writeLibrary();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SearchViewFragment search = openSearch(activity);
        enter(search, "ticket");
        waitUntil(() -> shown(search.ideaListView).size() == 2);

        // A blank query is ignored: after 500 ms the previous results are still shown.
        enter(search, "  ");
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(List.of("Ticket office", "Trip"), shown(search.ideaListView));

        enter(search, "zebra");
        // A query with no match clears the entries, and with them every visible item.
        waitUntil(() -> search.ideaListView.ideaEntries.isEmpty());
        assertEquals(List.of(), shown(search.ideaListView));
    }

    @Test
    public void resultsDraggedAndFlungPastTheirTopSpringBack() throws Exception {
        writeLibrary();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SearchViewFragment search = openSearch(activity);
        enter(search, "ticket");
        waitUntil(() -> shown(search.ideaListView).size() == 2);

        IdeaListView list = search.ideaListView;
        long down = SystemClock.uptimeMillis();
        // Seven events: a down at y 100, five moves of 60 px every 10 ms, and an up at y 460, a
        // fast downward drag that pulls the list past its top.
        for (int i = 0; i <= 6; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, action, 100, 100 + 60 * i, 0));
        }
        // A negative offset means the list has been pulled past its top.
        assertTrue(list.scrollOffset < 0);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two idle seconds are enough for the spring back to bring the offset to 0, within half a
        // pixel.
        assertEquals(0f, list.scrollOffset, 0.5f);
    }
}
