/*
 * Tests the share screen for one document under Robolectric, with native graphics and
 * ShadowPdfDocument in place of the platform's PDF code. openShare writes a Trip document, buys
 * the full version if asked, opens the document view and then the share screen, waiting each time
 * until the fragment and its panel are laid out. Rows are found by formatType and checked through
 * their toggle or an option's lock button. Share bar actions are pressed once visible, and the
 * intents they start, the files they write and the clipboard are then inspected.
 */
package com.brirolia.mindly.highlights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.brirolia.mindly.highlights.AppTestSupport.tap;
import static com.brirolia.mindly.highlights.AppTestSupport.waitUntil;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import app.color.Idea;
import app.document.IdeaDocument;
import app.document.PersistenceController;
import app.export.FormatOptionView;
import app.export.LockedItemView;
import app.export.ShareAction;
import app.export.SharingContentView;
import app.export.SharingFragment;
import com.brirolia.mindly.base.TextButtonView;

/**
 * Sharing the document shown in the document view: its share screen offers the native format,
 * PDF, text, PNG and OPML; SHARE attaches the chosen files to a chooser, OPEN IN OTHER APP hands
 * one to a viewer and COPY TO CLIPBOARD copies the text. Without the full version the text, PNG
 * and OPML rows are locked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowPdfDocument.class)
public class ShareTest {

    /**
     * The install directory from AppTestSupport.freshInstall, replaced before every test.
     */
    private File dir;
    /**
     * Set by openShare; the recreate test uses it to rebuild the activity.
     */
    private ActivityController<MainActivity> controller;
    /**
     * The launcher in use; it must be reassigned after controller.recreate, because the old
     * instance is destroyed.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        dir = AppTestSupport.freshInstall();
    }

    private static Idea idea(String text, Idea... children) {
        Idea idea = new Idea(1);
        idea.text = text;
        for (Idea child : children) {
            idea.addChild(child);
        }
        return idea;
    }

    /** "Trip" with "Tickets" and "Hotel", whose note is "Two nights", alone in the default section. */
    private void writeTrip() throws Exception {
        Idea hotel = idea("Hotel");
        hotel.note = "Two nights";
        // AppTestSupport.writeTrip writes this tree as the library's only document.
        AppTestSupport.writeTrip(dir, idea("Trip", idea("Tickets"), hotel));
    }

    /**
     * Starts the app (with the full version when asked), opens Trip in the document view and, from
     * there, its share screen; returns the screen's panel.
     */
    private SharingContentView openShare(boolean fullVersion) throws Exception {
        writeTrip();
        if (fullVersion) {
            // This runs before the activity is built; the locked test shows that without it the
            // text, PNG and OPML rows start locked.
            AppTestSupport.buyFullVersion();
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        PersistenceController pc = PersistenceController.getInstance();
        // The proxy list fills after setup; its first entry is Trip, the only document written.
        waitUntil(() -> pc.hasCompleteProxyList && pc.proxyList.iterator().hasNext());
        activity.showDocument(pc.proxyList.iterator().next().fileUrl);
        // The document view is ready once its fragment and solar system view exist; sharing needs
        // the fragment's loaded mIdeaDocument.
        waitUntil(() -> solar() != null && solar().mSolarSystemView != null);
        activity.shareDocument(solar().mIdeaDocument, solar().mIdeaDocument.idea.identifier);
        // A width above zero means the panel has been laid out, which the row and action helpers
        // rely on before tapping.
        waitUntil(() -> sharing() != null && sharing().sharingView != null && sharing().sharingView.getWidth() > 0);
        return sharing().sharingView;
    }

    private SolarSystemViewFragment solar() {
        return (SolarSystemViewFragment) activity.getFragmentManager().findFragmentByTag("SolarSystemViewFragment");
    }

    private SharingFragment sharing() {
        return (SharingFragment) activity.getFragmentManager().findFragmentByTag("SharingFragment");
    }

    /** The row of the format (1 native, 2 OPML, 3 PDF, 4 text, 0 PNG). */
    private static FormatOptionView row(SharingContentView panel, int formatType) {
        // Rows are matched by formatType, not by position, so their order in itemList does not
        // matter; a missing type fails with an AssertionError naming it.
        for (int i = 0; i < panel.itemList.getChildCount(); i++) {
            FormatOptionView row = (FormatOptionView) panel.itemList.getChildAt(i);
            if (row.formatType == formatType) {
                return row;
            }
        }
        throw new AssertionError("no row " + formatType);
    }

    /** Taps the row's check box, or the check box of its option with the tag, once laid out. */
    private static void check(FormatOptionView row, String option) throws Exception {
        // A tap on a view not yet measured would miss, so this waits for the row's layout and, for
        // an option, for its LockedItemView to have width. A null option taps the row's toggle;
        // otherwise the option's lockButton is tapped.
        waitUntil(() -> !row.isLayoutRequested() && (option == null || ((LockedItemView) row.findViewWithTag(option)).getWidth() > 0));
        tap(option == null ? row.toggle : ((LockedItemView) row.findViewWithTag(option)).lockButton);
    }

    private static TextButtonView action(SharingContentView panel, ShareAction action) {
        // Each action button in the share bar is tagged with its ShareAction.
        return (TextButtonView) panel.shareBar.findViewWithTag(action);
    }

    private static void press(SharingContentView panel, ShareAction shareAction) throws Exception {
        // Waits until the button is laid out and shown, since hidden buttons are how unavailable
        // actions appear.
        waitUntil(() -> action(panel, shareAction).getWidth() > 0 && !action(panel, shareAction).isHidden());
        tap(action(panel, shareAction).button);
    }

    private Intent nextStarted() throws Exception {
        // The intent may be started only after the tap's handling finishes, so the peek waits
        // without consuming it and the next line takes it.
        waitUntil(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    /** The share file that the Uri lends (the provider's file, read without it: Robolectric can't close its descriptors). */
    private File file(Uri uri) {
        return new File(new File(activity.getCacheDir(), "shared"), uri.getLastPathSegment());
    }

    private String read(Uri uri) throws Exception {
        return new String(java.nio.file.Files.readAllBytes(file(uri).toPath()), "UTF-8");
    }

    @Test
    public void shareAttachesTheChosenFormatsToTheChooser() throws Exception {
        SharingContentView panel = openShare(true);
        // With nothing checked, the SHARE button is hidden.
        assertTrue(action(panel, ShareAction.Send).isHidden());
        // All five rows are checked; the files come out in the order native, PDF, text, PNG, OPML,
        // as the index checks below show.
        for (int formatType : new int[] {1, 3, 4, 0, 2}) {
            check(row(panel, formatType), null);
        }
        // The text row's html option makes the text export HTML, which the content type check
        // below confirms.
        check(row(panel, 4), "html");
        check(row(panel, 0), "");
        press(panel, ShareAction.Send);

        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> files = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Five formats produce five files in one ACTION_SEND_MULTIPLE.
        assertEquals(5, files.size());
        assertEquals("Trip.mindly", files.get(0).getLastPathSegment());
        IdeaDocument shared = new IdeaDocument();
        // The native file is read back as an IdeaDocument: Trip with its two children.
        try (InputStream in = new FileInputStream(file(files.get(0)))) {
            shared.readFrom(in);
        }
        assertEquals("Trip", shared.idea.text);
        assertEquals(2, shared.idea.children.size());
        // ShadowPdfDocument writes only the page count, so this shows the export drew two pages.
        assertEquals("pages 2", read(files.get(1)));
        assertTrue(read(files.get(2)).contains("<li><p>Hotel</p><pre>Two nights</pre></li>"));
        assertEquals("text/html", activity.getContentResolver().getType(files.get(2)));
        byte[] png = java.nio.file.Files.readAllBytes(file(files.get(3)).toPath());
        // Shifting right by 24 leaves the alpha byte, so 0 means the PNG's top-left pixel is fully
        // transparent.
        assertEquals(0, BitmapFactory.decodeByteArray(png, 0, png.length).getPixel(0, 0) >>> 24);
        assertTrue(read(files.get(4)).contains("<outline text=\"Tickets\""));

        // One format alone goes out as a single file of its type.
        for (int formatType : new int[] {1, 4, 0, 2}) {
            // Unchecking every format but PDF leaves a single selected format.
            check(row(panel, formatType), null);
        }
        press(panel, ShareAction.Send);
        send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        assertEquals("Trip.pdf", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
    }

    @Test
    public void openInOtherAppHandsTheExportedFileToAViewerButNotTheNativeFormat() throws Exception {
        SharingContentView panel = openShare(true);
        // Checking only the native format shows SHARE but keeps OPEN IN OTHER APP hidden.
        // Unchecking it and checking PNG makes the viewer action available.
        check(row(panel, 1), null);
        assertFalse(action(panel, ShareAction.Send).isHidden());
        assertTrue(action(panel, ShareAction.OpenIn).isHidden());
        check(row(panel, 1), null);
        check(row(panel, 0), null);
        press(panel, ShareAction.OpenIn);

        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/png", view.getType());
        assertEquals("content", view.getData().getScheme());
        assertEquals("Trip.png", view.getData().getLastPathSegment());
        // The read grant lets the viewer open the content Uri.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(file(view.getData()).length() > 0);
    }

    @Test
    public void copyToClipboardPutsTheHtmlOrTheOpmlOfTheDocumentThereAndCloses() throws Exception {
        SharingContentView panel = openShare(true);
        check(row(panel, 4), null);
        // Turning on the html option gives the clip HTML text as well as plain text.
        check(row(panel, 4), "html");
        press(panel, ShareAction.CopyToClipboard);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
        ClipData.Item clip = clipboard.getPrimaryClip().getItemAt(0);
        assertTrue(clip.getHtmlText().contains("<li><p>Hotel</p><pre>Two nights</pre></li>"));
        assertTrue(clip.getText().toString().contains("Hotel"));
        assertEquals("Copied as text into clipboard", ShadowToast.getTextOfLatestToast());
        // After copying, the share screen closes itself.
        waitUntil(() -> sharing() == null);

        // The screen is opened again on the same document to copy OPML instead.
        activity.shareDocument(solar().mIdeaDocument, solar().mIdeaDocument.idea.identifier);
        waitUntil(() -> sharing() != null && sharing().sharingView != null && sharing().sharingView.getWidth() > 0);
        panel = sharing().sharingView;
        check(row(panel, 2), null);
        press(panel, ShareAction.CopyToClipboard);
        // OPML is copied as plain text that starts with the XML declaration.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<opml"));
        waitUntil(() -> sharing() == null);
    }

    @Test
    public void aRecreatedShareScreenLoadsItsDocumentAgain() throws Exception {
        openShare(true);
        // recreate destroys the activity and builds a new one, taking the share fragment with it.
        controller.recreate();
        activity = controller.get();
        waitUntil(() -> sharing() != null && sharing().sharingView != null);
        // The recreated share fragment has its idea loaded again from the document.
        assertEquals("Trip", sharing().idea.text);
    }

    @Test
    public void withoutTheFullVersionTextPngAndOpmlAreLockedAndAskForIt() throws Exception {
        SharingContentView panel = openShare(false);
        // The native and PDF rows stay unlocked without the full version.
        assertFalse(row(panel, 1).toggle.locked);
        assertFalse(row(panel, 3).toggle.locked);
        for (int formatType : new int[] {4, 0, 2}) {
            assertTrue(row(panel, formatType).toggle.locked);
        }
        // Tapping a locked toggle opens an alert instead of checking the row.
        check(row(panel, 4), null);
        waitUntil(() -> activity.getFragmentManager().findFragmentByTag("AlertDialogs.Alert") != null);
        Fragment alert = activity.getFragmentManager().findFragmentByTag("AlertDialogs.Alert");
        assertEquals("This feature requires Mindly Full Version", alert.getArguments().getString("message"));
        // The row stays unchecked, so SHARE and COPY TO CLIPBOARD remain hidden.
        assertFalse(row(panel, 4).toggle.isChecked());
        assertTrue(action(panel, ShareAction.Send).isHidden());
        assertTrue(action(panel, ShareAction.CopyToClipboard).isHidden());
    }
}
