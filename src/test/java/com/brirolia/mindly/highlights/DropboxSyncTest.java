/*
 * Robolectric tests that drive the launcher and settings screens against a local DropboxApiServer
 * and check what ends up in the server's app folder, in the shared preferences and in
 * PersistenceController. Each test starts from a fresh install whose preferences point the app at
 * the server, then either links an account through settings or starts with a stored token and the
 * sync flag already on. The helpers write library files, import documents and read them back from
 * the server. sync() advances the main looper's clock in steps until a condition holds, while the
 * persistence queues and the server answer. tearDown closes the storage state and clears the
 * static sign-in result so no test inherits another's.
 */
package com.brirolia.mindly.highlights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.brirolia.mindly.highlights.AppTestSupport.views;
import static com.brirolia.mindly.highlights.AppTestSupport.waitUntil;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.color.ColorTheme;
import app.color.Idea;
import app.document.IdeaDocument;
import app.document.IdeaProxy;
import app.document.IndexDocument;
import app.document.PersistenceController;
import com.brirolia.mindly.crossplatform.components.IdeaViewNative;
import com.brirolia.mindly.dropbox.DropboxFolderManager;
import com.brirolia.mindly.persistence.LocalStorageState;
import com.dropbox.core.android.AuthActivity;
import standin.DropboxApiServer;

/**
 * "Store in Dropbox" links an account (the sign-in's result given as the SDK's AuthActivity would) and
 * syncs the library with the app folder of a stand-in Dropbox server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class DropboxSyncTest {

    /**
     * Library folder of the fresh install; the server's folder and imported files are placed
     * beside it, in its parent, so they are not part of the library.
     */
    private File dir;
    /**
     * Started anew for every test and stopped in tearDown.
     */
    private DropboxApiServer server;

    @Before
    public void setUp() throws Exception {
        dir = AppTestSupport.freshInstall();
        // The home screens of earlier tests, never paused, still listen to the library.
        java.lang.reflect.Field listeners = PersistenceController.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((java.util.List<?>) listeners.get(PersistenceController.getInstance())).clear();
        // The server keeps its files in a folder next to the library and accepts "token-1"; any
        // other token is refused, which aRejectedTokenEndsTheSyncAndIsCleared relies on.
        server = new DropboxApiServer(new File(dir.getParentFile(), "dropbox-server"), "token-1");
        // commit() writes synchronously, so the server URL is stored before any activity reads the
        // "dropbox_server" preference.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("dropbox_server", server.url()).commit();
    }

    @After
    public void tearDown() {
        PersistenceController pc = PersistenceController.getInstance();
        // The controller is a singleton that outlives the test, so an open state would carry a
        // Dropbox or local folder manager into the next test.
        if (pc.state != null) {
            pc.state.onClose();
            pc.state = null;
        }
        // AuthActivity.result is static; leaving it set would hand a later test a sign-in it never
        // made.
        AuthActivity.result = null;
        server.stop();
    }

    /** Runs the main looper, its clock included, while the queues and the server work, until the condition holds. */
    private static void sync(BooleanSupplier condition) throws InterruptedException {
        // At most 1500 rounds, each moving the looper clock 50 ms and sleeping 10 ms of real time,
        // so a condition gets 75 s of looper time and at least 15 s of wall time before the
        // assertion fails.
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The real sleep gives the background queues and the server's own threads time to
            // answer between looper steps.
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Starts the launcher on a local library holding "Trip" and a picture; waits for its planet. */
    private ActivityController<MainActivity> start() throws Exception {
        Idea trip = new Idea(1);
        trip.text = "Trip";
        trip.color = ColorTheme.findColor("green0");
        IdeaDocument document = new IdeaDocument();
        document.idea = trip;
        document.dateCreated = new Date();
        document.dateModified = new Date();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "trip.mndl"))) {
            document.writeTo(out);
        }
        IdeaProxy proxy = new IdeaProxy();
        proxy.updateFrom(document);
        // The index entry names the document by a "dropbox:" URL even though the library starts in
        // local storage.
        proxy.fileUrl = "dropbox:/trip.mndl";
        IndexDocument index = new IndexDocument();
        index.proxies.add(proxy);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "mindly.index"))) {
            index.writeTo(out);
        }
        new File(dir, "attachments").mkdirs();
        // Three bytes, checked again by their length on the server after the move.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "attachments/0a1b.png"))) {
            out.write(new byte[] {1, 2, 3});
        }
        // setup() runs create, start and resume; the wait below needs both the full proxy list and
        // exactly one idea view for "Trip".
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View window = main.get().getWindow().getDecorView();
        waitUntil(() -> PersistenceController.getInstance().hasCompleteProxyList
                && views(window, IdeaViewNative.class).size() == 1);
        return main;
    }

    /** Switches "Store in Dropbox" on in the settings and completes the link with the token. */
    private static void link(MainActivity main, String token) throws Exception {
        SettingsActivity settings = SettingsTest.openSettings(main);
        Intent auth = SettingsTest.click(settings, "Store in Dropbox");
        // Clicking the switch while it is off returns the Intent the settings screen started,
        // which must target the SDK's AuthActivity.
        assertEquals(AuthActivity.class.getName(), auth.getComponent().getClassName());
        // The result the SDK would deliver after sign-in; the token travels in ACCESS_SECRET.
        AuthActivity.result = new Intent().putExtra("ACCESS_TOKEN", "oauth2:").putExtra("ACCESS_SECRET", token)
                .putExtra("UID", "1");
        // A second SettingsActivity is set up so the settings screen comes back to the foreground
        // with the sign-in result in place; the idle then runs what that posted to the main
        // looper.
        Robolectric.buildActivity(SettingsActivity.class).setup();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }


    /** The text of the root idea of the document stored at the path on the server, null when there is none. */
    private String remoteText(String path) {
        // A null from the server means no file at that path, so remoteText returns null rather
        // than failing on a missing document.
        byte[] bytes = server.get(path);
        if (bytes == null) {
            return null;
        }
        IdeaDocument document = new IdeaDocument();
        try {
            document.readFrom(new ByteArrayInputStream(bytes));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return document.idea.text;
    }

    /** The texts of the documents that the index on the server lists. */
    private java.util.List<String> remoteIndexTexts() {
        java.util.List<String> texts = new java.util.ArrayList<>();
        byte[] bytes = server.get("/mindly.index");
        try {
            // A missing index is read as "{}", whose missing "proxies" array makes the loop run
            // zero times and the result an empty list.
            org.json.JSONArray proxies = new org.json.JSONObject(new String(bytes == null ? "{}".getBytes() : bytes, "UTF-8")).optJSONArray("proxies");
            for (int i = 0; proxies != null && i < proxies.length(); i++) {
                texts.add(proxies.getJSONObject(i).getString("text"));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return texts;
    }

    /** The one document file in the app folder, null when there is none. */
    private String remoteDocument() {
        // The listing gives names without a leading slash; the slash is added so the result can be
        // passed to server.get and compared with proxy URLs. Only the first .mndl name found is
        // returned.
        for (String name : server.list("")) {
            if (name.endsWith(".mndl")) {
                return "/" + name;
            }
        }
        return null;
    }

    /** Starts the launcher with Store in Dropbox on and the token stored; waits for the first sync. */
    private ActivityController<MainActivity> startSynced() throws Exception {
        // Both values are stored before the activity starts, so the app opens in Dropbox mode with
        // the token the server accepts and never shows the sign-in.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("new_dropbox_sync", true).putString("dropbox_access_token", "token-1").commit();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Done only when the proxy list is complete and the first sync has put an index on the
        // server.
        sync(() -> PersistenceController.getInstance().hasCompleteProxyList && server.get("/mindly.index") != null);
        return main;
    }

    /** A document "Plan" in the app's format, as a file outside the library or as bytes. */
    private static byte[] plan(String text) throws Exception {
        Idea plan = new Idea(1);
        plan.text = text;
        IdeaDocument document = new IdeaDocument();
        document.idea = plan;
        document.dateCreated = new Date();
        document.dateModified = new Date();
        // Held in memory so callers can write the bytes to a file or put them straight on the
        // server.
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        document.writeTo(out);
        return out.toByteArray();
    }

    /** Imports "Plan" through the launcher and waits until it is in the app folder; returns its path there. */
    private String importPlan(MainActivity main) throws Exception {
        // Outside the library folder, so the import has to copy it in.
        File file = new File(dir.getParentFile(), "plan.mndl");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(plan("Plan"));
        }
        main.importDocument(Uri.fromFile(file));
        // Importing while synced uploads the copy; the wait ends when a .mndl file shows up in the
        // app folder.
        sync(() -> remoteDocument() != null);
        return remoteDocument();
    }

    private static IdeaDocument fetch(String fileUrl) throws Exception {
        // A one-element array lets the callback store the document, since a lambda cannot assign a
        // local variable; sync spins until the callback has run.
        IdeaDocument[] fetched = new IdeaDocument[1];
        PersistenceController.getInstance().fetchDocument(fileUrl, document -> fetched[0] = document);
        sync(() -> fetched[0] != null);
        return fetched[0];
    }

    @Test
    public void storeInDropboxLinksAndMovesTheLibraryIntoTheAppFolder() throws Exception {
        ActivityController<MainActivity> main = start();
        link(main.get(), "token-1");
        // Linking stores the token from ACCESS_SECRET and swaps the controller's state to the
        // Dropbox folder manager.
        assertEquals("token-1", PreferenceManager.getDefaultSharedPreferences(main.get()).getString("dropbox_access_token", null));
        assertTrue(PersistenceController.getInstance().state instanceof DropboxFolderManager);

        // Waits for two top-level names, one file under attachments and an index listing one
        // document.
        sync(() -> server.list("").length == 2 && server.list("/attachments").length == 1 && remoteIndexTexts().size() == 1);
        // The listing order is not fixed, so either of the two names may be the document.
        assertTrue(Arrays.toString(server.list("")), server.list("")[0].endsWith(".mndl") || server.list("")[1].endsWith(".mndl"));
        // the documents found in the moved library are saved in the server's index
        assertEquals("Trip", remoteIndexTexts().get(0));
        // The attachment keeps the three bytes written in start().
        assertEquals(3, server.get("/attachments/0a1b.png").length);
    }

    @Test
    public void documentsCreatedEditedAndDeletedWhileSyncedChangeOnTheServer() throws Exception {
        ActivityController<MainActivity> main = startSynced();
        String path = importPlan(main.get());
        assertEquals("Plan", remoteText(path));
        IdeaProxy proxy = PersistenceController.getInstance().proxyList.iterator().next();
        // The imported document's proxy points at the server path it was uploaded to.
        assertEquals("dropbox:" + path, proxy.fileUrl);

        IdeaDocument document = fetch(proxy.fileUrl);
        document.idea.text = "Plan B";
        // The callback is ignored; success is judged only by the text the server ends up holding.
        PersistenceController.getInstance().updateDocument(document, success -> { });
        sync(() -> "Plan B".equals(remoteText(path)));

        main.get().removeDocument(document, document.idea.identifier);
        // Removing the document locally deletes its file from the app folder.
        sync(() -> remoteDocument() == null);
    }

    @Test
    public void aRemoteChangeComesDownAndAChangeOnBothSidesBecomesACopy() throws Exception {
        ActivityController<MainActivity> main = startSynced();
        String path = importPlan(main.get());
        String fileUrl = "dropbox:" + path;

        // A write by another device straight into the app folder.
        server.put(path, plan("Plan from the phone"));
        // The next sync pulls the new version down, updating first the proxy text and then the
        // fetched document.
        sync(() -> "Plan from the phone".equals(PersistenceController.getInstance().findDocument(fileUrl).text));
        assertEquals("Plan from the phone", fetch(fileUrl).idea.text);

        // Fetched before the tablet's write, so the local edit below is based on a version the
        // server no longer holds; both sides have changed.
        IdeaDocument document = fetch(fileUrl);
        server.put(path, plan("Plan from the tablet"));
        document.idea.text = "Plan from here";
        PersistenceController.getInstance().updateDocument(document, success -> { });
        // The conflict is settled by keeping the local edit at the original path and adding a
        // third name to the app folder.
        sync(() -> server.list("").length == 3 && "Plan from here".equals(remoteText(path)));
        assertEquals("Document conflict detected", ShadowToast.getTextOfLatestToast());
        // Counts the proxies by iterating the list and waits for two: the original and the copy.
        sync(() -> {
            int count = 0;
            for (IdeaProxy proxy : PersistenceController.getInstance().proxyList) {
                count++;
            }
            return count == 2;
        });
        // Every other document in the app folder is the copy, and it holds the server's version
        // from the tablet.
        for (String name : server.list("")) {
            if (name.endsWith(".mndl") && !path.equals("/" + name)) {
                assertEquals("Plan from the tablet", remoteText("/" + name));
            }
        }
    }

    @Test
    public void switchingStoreInDropboxOffGoesBackToLocalStorage() throws Exception {
        ActivityController<MainActivity> main = startSynced();
        SettingsActivity settings = SettingsTest.openSettings(main.get());
        // Switching off starts no activity, so click returns null, and the controller goes
        // straight back to local storage.
        assertNull(SettingsTest.click(settings, "Store in Dropbox"));
        assertTrue(PersistenceController.getInstance().state instanceof LocalStorageState);
        // The default passed here is true, so false can only come from a value the switch stored.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("new_dropbox_sync", true));
        waitUntil(() -> PersistenceController.getInstance().hasCompleteProxyList);
    }

    @Test
    public void aRejectedTokenEndsTheSyncAndIsCleared() throws Exception {
        // "token-0" differs from the "token-1" the server accepts, so the first request is
        // refused.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("new_dropbox_sync", true).putString("dropbox_access_token", "token-0").commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        sync(() -> PersistenceController.getInstance().state instanceof LocalStorageState);
        assertNull(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("dropbox_access_token", null));
        // The refused token uploads nothing to the app folder.
        assertEquals(0, server.list("").length);
    }

    @Test
    @Config(qualifiers = "w400dp-h760dp")
    public void theTabletSettingsButtonShowsTheSyncStatusAndAProblemWithoutConnection() throws Exception {
        // The screen qualifiers and the tablet preference together make the home screen use the
        // tablet layout with its settings button.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("use_tablet_layout", true).commit();
        ActivityController<MainActivity> main = startSynced();
        IdeaListView2 home = views(main.get().getWindow().getDecorView(), IdeaListView2.class).get(0);
        // Compares drawable identity, so the button must hold exactly the drawable of the icon
        // asset.
        sync(() -> home.getMSettingsButton().normalImage == IconAsset.SETTINGS_CLOUD_OK_ICON.getDrawable());

        server.stop();
        // Stopping the server makes the next sync fail; the test first waits for syncStatus to
        // reach 2, then for the button icon to follow.
        sync(() -> PersistenceController.getInstance().syncStatus == 2);
        sync(() -> home.getMSettingsButton().normalImage == IconAsset.SETTINGS_CLOUD_PROBLEM_ICON.getDrawable());
    }

    /** Writes a library of the documents "Plan 0" to "Plan <count-1>". */
    private void writePlans(int count) throws Exception {
        IndexDocument index = new IndexDocument();
        for (int i = 0; i < count; i++) {
            // The file bytes and the proxy come from separate plan() calls with the same text; the
            // proxy is built by reading such bytes back.
            File file = new File(dir, "plan" + i + ".mndl");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(plan("Plan " + i));
            }
            IdeaDocument document = new IdeaDocument();
            document.readFrom(new ByteArrayInputStream(plan("Plan " + i)));
            IdeaProxy proxy = new IdeaProxy();
            proxy.updateFrom(document);
            // Each entry gets a "dropbox:" URL matching its file name, as in start().
            proxy.fileUrl = "dropbox:/plan" + i + ".mndl";
            index.proxies.add(proxy);
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, "mindly.index"))) {
            index.writeTo(out);
        }
    }

    @Test
    public void anEleventhDocumentBroughtInMeanwhileSuggestsDropboxWhenTheHomeScreenComesBack() throws Exception {
        // Ten documents, one fewer than the eleven the next test starts with.
        writePlans(10);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> PersistenceController.getInstance().hasCompleteProxyList);
        File file = new File(dir.getParentFile(), "plan.mndl");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(plan("Plan"));
        }
        main.get().importDocument(Uri.fromFile(file));
        waitUntil(() -> PersistenceController.getInstance().proxyList.getSize() == 11);
        // Reaching eleven documents by import shows no dialog right away.
        assertNull(ShadowDialog.getLatestDialog());

        // Pausing and resuming the home screen is what brings the suggestion up.
        main.pause().resume();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(main.get()).getBoolean("dropbox_suggested", false));
    }

    @Test
    public void aLibraryOfElevenDocumentsSuggestsDropboxOnceAndTheSuggestionOpensTheSettings() throws Exception {
        // Eleven documents from the start make the suggestion appear on launch, without pausing.
        writePlans(11);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(main.get()).getBoolean("dropbox_suggested", false));
        // The positive button starts SettingsActivity, read back below from the shadow's list of
        // started activities.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent settings = Shadows.shadowOf(main.get()).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
    }
}
