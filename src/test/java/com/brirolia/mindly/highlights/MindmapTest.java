/*
 * Robolectric tests of the mind map, with native graphics so that drawing into bitmaps gives real
 * pixels to check. Each test writes the Trip document into a fresh folder, starts MainActivity,
 * opens Trip in the document view (SolarSystemViewFragment), and in most tests opens the map with
 * Ctrl+M. The map's TouchableGraphView is then checked for node order, fitting, taps, drags,
 * flings and double taps. The print and PDF tests run with ShadowPdfDocument, whose written list
 * holds the page bitmaps to look for planet pixels.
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
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import app.color.ColorTheme;
import app.color.Idea;
import app.document.IdeaDocument;
import app.document.PersistenceController;
import app.export.PdfCreator;
import app.export.PdfPrintAdapter;
import com.brirolia.mindly.mindmap.MindmapNode;
import com.brirolia.mindly.mindmap.MindmapViewFragment;
import com.brirolia.mindly.mindmap.TouchableGraphView;
import com.brirolia.mindly.mindmap.TouchableGraphView$State;

/**
 * The mind map of the document shown in the document view: all its ideas, fitted into the view;
 * a tap on an idea closes the map and asks the document view to show that idea. The printed page
 * and the PDF draw the same map.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MindmapTest {

    /**
     * Files folder of the fresh install, where writeTrip puts the document and the PDF tests write
     * their files.
     */
    private File dir;

    @Before
    public void setUp() {
        dir = AppTestSupport.freshInstall();
    }

    /**
     * Every idea gets tile (0,0) of the standard palette, which is the colour PLANET compares
     * against, so each planet can be found in the drawn pixels.
     */
    private static Idea idea(String text, Idea... children) {
        Idea idea = new Idea(1);
        idea.text = text;
        idea.color = ColorTheme.getStandardPalette().tileAt(0, 0);
        for (Idea child : children) {
            idea.addChild(child);
        }
        return idea;
    }

    /**
     * "Trip" with "Tickets" and "Hotel", which has a note and holds "Booking", alone in the default
     * section.
     */
    private void writeTrip() throws Exception {
        Idea hotel = idea("Hotel", idea("Booking"));
        hotel.note = "Two nights";
        // Written before the app starts, so that the library load finds it as the only document.
        AppTestSupport.writeTrip(dir, idea("Trip", idea("Tickets"), hotel));
    }

    /** Starts the app, opens Trip in the document view and, from there, its mind map (Ctrl+M). */
    private TouchableGraphView openMindmap(MainActivity activity) throws Exception {
        openDocument(activity);
        SolarSystemViewFragment solar = solar(activity);
        // Ctrl+M in the document view
        activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_M, 0, KeyEvent.META_CTRL_ON));
        // The up event finishes the shortcut started by the down event.
        activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_M, 0, KeyEvent.META_CTRL_ON));
        // The viewport is waited for too, because screenX and screenY, which the tests use, need
        // it.
        waitUntil(() -> mindmap(activity) != null && mindmap(activity).getView() != null
                && !views(mindmap(activity).getView(), TouchableGraphView.class).isEmpty()
                && views(mindmap(activity).getView(), TouchableGraphView.class).get(0).viewport != null);
        return views(mindmap(activity).getView(), TouchableGraphView.class).get(0);
    }

    private static SolarSystemViewFragment solar(MainActivity activity) {
        // Fragments are found by the tag they are shown under; this returns null while the
        // document view is not shown.
        return (SolarSystemViewFragment) activity.getFragmentManager().findFragmentByTag("SolarSystemViewFragment");
    }

    /** Starts the app and opens Trip in the document view; returns the document it shows. */
    private IdeaDocument openDocument(MainActivity activity) throws Exception {
        PersistenceController pc = PersistenceController.getInstance();
        // The library must be loaded and hold Trip before its URL can be taken.
        waitUntil(() -> pc.hasCompleteProxyList && pc.proxyList.iterator().hasNext());
        activity.showDocument(pc.proxyList.iterator().next().fileUrl);
        // A non-null mSolarSystemView shows that the document view has been built.
        waitUntil(() -> solar(activity) != null && solar(activity).mSolarSystemView != null);
        return solar(activity).mIdeaDocument;
    }

    private static MindmapViewFragment mindmap(MainActivity activity) {
        return (MindmapViewFragment) activity.getFragmentManager().findFragmentByTag("MindmapViewFragment");
    }

    private static List<MindmapNode> nodes(TouchableGraphView graph) {
        List<MindmapNode> nodes = new ArrayList<>();
        // results holds one list of nodes per level, so the flattened list is in breadth-first
        // order: Trip at level 0, then Tickets and Hotel, then Booking.
        for (Object level : (ArrayList) graph.tree.results) {
            nodes.addAll((ArrayList<MindmapNode>) level);
        }
        return nodes;
    }

    private static void tap(View view, float x, float y) {
        // Unlike the editor tests, this tap does not idle the looper afterwards; callers wait for
        // its effect themselves.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void theMindmapShowsEveryIdeaFittedAndATapShowsTheIdeaInTheDocumentView() throws Exception {
        writeTrip();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TouchableGraphView graph = openMindmap(activity);

        List<MindmapNode> nodes = nodes(graph);
        List<String> texts = new ArrayList<>();
        for (MindmapNode node : nodes) {
            texts.add(node.idea.getText());
            float x = graph.viewport.screenX(node);
            float y = graph.viewport.screenY(node);
            // Each node's screen position lies strictly inside the view, so the fitted map shows
            // every idea.
            assertTrue(x > 0 && x < graph.getWidth() && y > 0 && y < graph.getHeight());
        }
        assertEquals(List.of("Trip", "Tickets", "Hotel", "Booking"), texts);
        // Fitted means the zoom sits exactly at the smallest scale allowed.
        assertEquals(graph.minScale, graph.getZoomScale(), 0f);
        Bitmap bitmap = Bitmap.createBitmap(graph.getWidth(), graph.getHeight(), Bitmap.Config.ARGB_8888);
        graph.draw(new Canvas(bitmap));
        // Planets are drawn in the ideas' colour.
        assertTrue(bounds(bitmap, PLANET) != null);
        // The page is opaque: the document view below does not show through the map.
        View page = mindmap(activity).view;
        Bitmap pageBitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(pageBitmap));
        // A pixel near the bottom-left corner of the map page must be fully opaque.
        assertEquals(0xFF, android.graphics.Color.alpha(pageBitmap.getPixel(1, page.getHeight() - 2)));

        // Index 2 is Hotel, from the breadth-first order above.
        MindmapNode hotel = nodes.get(2);
        tap(graph, graph.viewport.screenX(hotel), graph.viewport.screenY(hotel));
        // The tap must close the map and make Hotel the idea shown by the document view.
        waitUntil(() -> mindmap(activity) == null && solar(activity).mSolarSystemIdea.identifier.equals(hotel.idea.identifier));
        assertTrue(solar(activity).isResumed());
        assertEquals(hotel.idea.identifier, solar(activity).mSolarSystemView.centralIdeaView.ideaId);
    }

    /** A map shown by its arguments alone, as one restored in a new process is. */
    private static MindmapViewFragment mapOf(String fileUrl) {
        Bundle arguments = new Bundle();
        arguments.putString("fileURL", fileUrl);
        // No idea has this identifier, so the map falls back to the document's root.
        arguments.putString("ideaIdentifier", "none");
        MindmapViewFragment fragment = new MindmapViewFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Test
    public void aMapOfADocumentNotOpenYetOpensItAndOneThatCannotBeOpenedCloses() throws Exception {
        writeTrip();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PersistenceController pc = PersistenceController.getInstance();
        waitUntil(() -> pc.hasCompleteProxyList && pc.proxyList.iterator().hasNext());
        String fileUrl = pc.proxyList.iterator().next().fileUrl;
        // Trip is not open yet, so the map itself has to open it.
        assertNull(activity.getOpenDocument(fileUrl));

        // The document is opened first; the map of its root (the idea is not found) follows.
        activity.showFragment(mapOf(fileUrl), "MindmapViewFragment");
        waitUntil(() -> mindmap(activity) != null && mindmap(activity).getView() != null
                && !views(mindmap(activity).getView(), TouchableGraphView.class).isEmpty());
        assertNotNull(activity.getOpenDocument(fileUrl));
        List<String> texts = new ArrayList<>();
        for (MindmapNode node : nodes(views(mindmap(activity).getView(), TouchableGraphView.class).get(0))) {
            texts.add(node.idea.getText());
        }
        assertEquals(List.of("Trip", "Tickets", "Hotel", "Booking"), texts);
        activity.closeFragment(mindmap(activity));
        waitUntil(() -> mindmap(activity) == null);

        // A document that cannot be read: a toast, and the map closes.
        activity.showFragment(mapOf("file:/gone.mndl"), "MindmapViewFragment");
        // The missing file gives the toast, and the map is then removed.
        waitUntil(() -> "Could not open document".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil(() -> mindmap(activity) == null);
    }

    private static MotionEvent event(long downTime, long time, int action, float x, float y) {
        return MotionEvent.obtain(downTime, time, action, x, y, 0);
    }

    @Test
    public void aDragPansAFlingMovesOnADoubleTapZoomsToOneAndCloseClosesTheMap() throws Exception {
        writeTrip();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TouchableGraphView graph = openMindmap(activity);
        // Zoom and centre before the drag; the expected moves below are derived from them.
        float zoom = graph.getZoomScale();
        float centreX = graph.getXDataCenter();
        float y = graph.getHeight() / 2f;

        // The map follows a slow drag 40 pixels to the left, and does not move on.
        long t = SystemClock.uptimeMillis();
        // The drag goes from 200 to 160 over 300 ms and then rests for 300 ms before the lift, so
        // there is no velocity left and no fling. Moving the finger left moves the data centre
        // right by pixels divided by zoom: at zoom 0.5, 40 pixels is 80 data units.
        graph.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, 200, y));
        graph.dispatchTouchEvent(event(t, t + 300, MotionEvent.ACTION_MOVE, 160, y));
        graph.dispatchTouchEvent(event(t, t + 600, MotionEvent.ACTION_MOVE, 160, y));
        graph.dispatchTouchEvent(event(t, t + 610, MotionEvent.ACTION_UP, 160, y));
        waitUntil(() -> true);
        assertEquals(centreX + 40 / zoom, graph.getXDataCenter(), 0.01f);
        assertEquals(TouchableGraphView$State.NONE, graph.state);

        // A quick swipe to the left moves the map on after the finger lifts.
        float dragged = graph.getXDataCenter() + 60 / zoom;
        t = SystemClock.uptimeMillis();
        // 60 pixels in 30 ms is fast enough for the lift to start a fling.
        graph.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, 200, y));
        graph.dispatchTouchEvent(event(t, t + 10, MotionEvent.ACTION_MOVE, 170, y));
        graph.dispatchTouchEvent(event(t, t + 20, MotionEvent.ACTION_MOVE, 140, y));
        graph.dispatchTouchEvent(event(t, t + 30, MotionEvent.ACTION_UP, 140, y));
        assertEquals(TouchableGraphView$State.FLING, graph.state);
        // Waits until the fling's scroller is finished or gone.
        waitUntil(() -> graph.flingAnimator.scroller == null || graph.flingAnimator.scroller.scroller.isFinished());
        assertTrue(graph.getXDataCenter() > dragged);

        // A double tap zooms back to 1, keeping the tapped point of the map where it is.
        float x = graph.getWidth() / 4f;
        // Data x under screen x: centre + (x − w/2)/zoom. With w = 800, x = 200 and zoom 0.5 it is
        // centre − 400.
        float tapped = graph.getXDataCenter() + (x - graph.getWidth() / 2f) / graph.getZoomScale();
        t = SystemClock.uptimeMillis();
        graph.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, x, y));
        graph.dispatchTouchEvent(event(t, t + 50, MotionEvent.ACTION_UP, x, y));
        // The second tap starts 150 ms after the first, close enough to count as a double tap.
        graph.dispatchTouchEvent(event(t + 150, t + 150, MotionEvent.ACTION_DOWN, x, y));
        graph.dispatchTouchEvent(event(t + 150, t + 200, MotionEvent.ACTION_UP, x, y));
        waitUntil(() -> graph.state == TouchableGraphView$State.NONE && graph.getZoomScale() == 1f);
        // At zoom 1 the tapped point's screen x is tapped − centre + w/2, which must still equal x
        // within half a pixel.
        assertEquals(x, tapped - graph.getXDataCenter() + graph.getWidth() / 2f, 0.5f);

        MindmapViewFragment fragment = mindmap(activity);
        // Tapping the close button returns to the document view, which must be resumed again.
        tap(fragment.view.header.closeButton, 1, 1);
        waitUntil(() -> mindmap(activity) == null);
        assertTrue(solar(activity).isResumed());
    }

    /** The colour of a planet of an idea without a colour. */
    private static final int PLANET = ColorTheme.getStandardPalette().tileAt(0, 0).index;

    /** The bounds of the page's pixels of the colour, or null when it has none. */
    private static Rect bounds(Bitmap page, int colour) {
        // Scans every pixel and grows a rectangle over those of the exact colour; it stays null
        // when no pixel matches.
        Rect bounds = null;
        for (int y = 0; y < page.getHeight(); y++) {
            for (int x = 0; x < page.getWidth(); x++) {
                if (page.getPixel(x, y) == colour) {
                    if (bounds == null) {
                        bounds = new Rect(x, y, x + 1, y + 1);
                    } else {
                        bounds.union(x, y);
                    }
                }
            }
        }
        return bounds;
    }

    @Test
    @Config(shadows = ShadowPdfDocument.class)
    public void printingTheDocumentGivesOnePageWithTheFittedMap() throws Exception {
        writeTrip();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        IdeaDocument document = openDocument(activity);
        // The adapter is given the idea and the activity directly instead of through a print job.
        PdfPrintAdapter adapter = new PdfPrintAdapter();
        adapter.idea = document.idea;
        adapter.activity = activity;

        // what the print service asks of the adapter for an A4 page
        PrintAttributes a4 = new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("r", "r", 300, 300))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
        List<PrintDocumentInfo> layouts = new ArrayList<>();
        // The layout callback records the info, which must report exactly one page.
        adapter.onLayout(null, a4, new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                layouts.add(info);
            }
        }, null);
        assertEquals(1, layouts.get(0).getPageCount());
        File file = new File(dir, "print.pdf");
        List<PageRange[]> writes = new ArrayList<>();
        // Robolectric cannot close a ParcelFileDescriptor on this JDK, so it is left open.
        ParcelFileDescriptor destination = ParcelFileDescriptor.open(file,
                ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE);
        // The write is asked for all pages; its callback records the pages written.
        adapter.onWrite(new PageRange[] {PageRange.ALL_PAGES}, destination, new CancellationSignal(),
                new PrintDocumentAdapter.WriteResultCallback() {
                    @Override
                    public void onWriteFinished(PageRange[] pages) {
                        writes.add(pages);
                    }
                });
        // onFinish ends the print session after the write.
        adapter.onFinish();

        assertEquals(1, writes.size());
        assertEquals(1, ShadowPdfDocument.written.size());
        Bitmap page = ShadowPdfDocument.written.get(0);
        // The map is fitted to the page's width inside its margins, which are 2.5% of the width
        // on both sides.
        Rect map = bounds(page, PLANET);
        // The page's margin is 2.5% of its width: a 1000-pixel-wide page has a 25-pixel margin,
        // and the map must then be wider than 800 pixels.
        int margin = Math.round(0.025f * page.getWidth());
        assertTrue(map.left >= margin && map.width() > page.getWidth() * 0.8);
        // The left and right gaps are equal within 2 pixels, so the map is centred across the
        // page.
        assertEquals(map.left, page.getWidth() - map.right, 2);
    }

    @Test
    @Config(shadows = ShadowPdfDocument.class)
    public void thePdfOfTheDocumentHasTheMapPageAndWithNotesTheNotesPage() throws Exception {
        writeTrip();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        IdeaDocument document = openDocument(activity);
        File file = new File(dir, "trip.pdf");

        // Without notes the PDF has only the map page.
        PdfCreator.writeIdeaPdf(document.idea, document.dateModified, false, file);
        assertEquals(1, ShadowPdfDocument.written.size());
        Bitmap plainMap = ShadowPdfDocument.written.get(0);
        assertTrue(bounds(plainMap, PLANET) != null);

        // With notes, Hotel's planet also shows the number of its note, which the notes page lists.
        PdfCreator.writeIdeaPdf(document.idea, document.dateModified, true, file);
        // written now holds the second PDF's two pages, with the map first; that map differs from
        // the plain one because Hotel's planet shows its note number.
        assertEquals(2, ShadowPdfDocument.written.size());
        assertTrue(!ShadowPdfDocument.written.get(0).sameAs(plainMap));
        // The notes page holds opaque black pixels, the note text.
        assertTrue(bounds(ShadowPdfDocument.written.get(1), 0xFF000000) != null);
    }
}
