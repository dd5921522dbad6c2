package com.brirolia.mindly.highlights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.brirolia.mindly.highlights.AppTestSupport.views;
import static com.brirolia.mindly.highlights.AppTestSupport.waitUntil;

import android.content.Intent;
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

import app.color.ColorTheme;
import app.color.Idea;
import app.document.IdeaDocument;
import app.document.IdeaProxy;
import app.document.IndexDocument;
import app.document.PersistenceController;
import com.brirolia.mindly.crossplatform.components.IdeaViewNative;
import com.brirolia.mindly.dropbox.DropboxFolderManager;
import com.dropbox.core.android.AuthActivity;
import standin.DropboxApiServer;

/**
 * "Store in Dropbox" links an account (the sign-in's result given as the SDK's AuthActivity would) and
 * syncs the library with the app folder of a stand-in Dropbox server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class DropboxSyncTest {

    private File dir;
    private DropboxApiServer server;

    @Before
    public void setUp() throws Exception {
        dir = AppTestSupport.freshInstall();
        server = new DropboxApiServer(new File(dir.getParentFile(), "dropbox-server"), "token-1");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("dropbox_server", server.url()).commit();
    }

    @After
    public void tearDown() {
        PersistenceController pc = PersistenceController.getInstance();
        if (pc.state != null) {
            pc.state.onClose();
            pc.state = null;
        }
        AuthActivity.result = null;
        server.stop();
    }

    /** Runs the main looper, its clock included, while the queues and the server work, until the condition holds. */
    private static void sync(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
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
        proxy.fileUrl = "dropbox:/trip.mndl";
        IndexDocument index = new IndexDocument();
        index.proxies.add(proxy);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "mindly.index"))) {
            index.writeTo(out);
        }
        new File(dir, "attachments").mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "attachments/0a1b.png"))) {
            out.write(new byte[] {1, 2, 3});
        }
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
        assertEquals(AuthActivity.class.getName(), auth.getComponent().getClassName());
        AuthActivity.result = new Intent().putExtra("ACCESS_TOKEN", "oauth2:").putExtra("ACCESS_SECRET", token)
                .putExtra("UID", "1");
        Robolectric.buildActivity(SettingsActivity.class).setup();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void storeInDropboxLinksAndMovesTheLibraryIntoTheAppFolder() throws Exception {
        ActivityController<MainActivity> main = start();
        link(main.get(), "token-1");
        assertEquals("token-1", PreferenceManager.getDefaultSharedPreferences(main.get()).getString("dropbox_access_token", null));
        assertTrue(PersistenceController.getInstance().state instanceof DropboxFolderManager);

        sync(() -> server.list("").length == 2 && server.list("/attachments").length == 1);
        assertTrue(Arrays.toString(server.list("")), server.list("")[0].endsWith(".mndl") || server.list("")[1].endsWith(".mndl"));
        assertEquals(3, server.get("/attachments/0a1b.png").length);
    }
}
