/*
 * Robolectric tests of what MainActivity's start sets up: the library loaded from the files
 * folder, an installation id kept in default preferences, and settings read into AppGlobals. The
 * first test closes the persistence state and starts the activity again, so that a document
 * created in one start has to be read back from disk in the next.
 */
package com.brirolia.mindly.highlights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.brirolia.mindly.highlights.AppTestSupport.waitUntil;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.color.Idea;
import app.document.CreateDocumentResultHandler;
import app.document.IdeaProxy;
import app.document.PersistenceController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private SharedPreferences preferences;

    @Before
    public void setUp() {
        // The default preferences of the application, where the app's settings and installation id
        // are kept.
        preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        AppTestSupport.freshInstall();
    }

    private static int documentCount() {
        int n = 0;
        for (IdeaProxy ignored : PersistenceController.getInstance().proxyList) n++;
        return n;
    }

    @Test
    public void appStartsWithItsLibraryAndKeepsItForTheNextStart() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        PersistenceController pc = PersistenceController.getInstance();
        waitUntil(() -> pc.hasCompleteProxyList);
        assertEquals(0, documentCount());
        // The first start writes an installation id; the second start must keep the same one.
        String installation = preferences.getString("installation_id", null);
        assertNotNull(installation);
        assertFalse(AppGlobals.isInstallationValid());

        Idea idea = new Idea(1);
        idea.text = "Kept";
        AtomicReference<Boolean> created = new AtomicReference<>();
        // The result handler reports through created::set, so a non-null value means creation has
        // finished.
        pc.state.createDocument(idea, new CreateDocumentResultHandler(pc, "", 0, created::set, idea));
        waitUntil(() -> created.get() != null);

        // the process ends; the next start reads the library from the files folder
        pc.state.onClose();
        // Closing the state and clearing it makes the next setup build a new state, which can only
        // learn of the document from the files folder.
        pc.state = null;
        Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> pc.hasCompleteProxyList && documentCount() == 1);
        assertEquals("Kept", pc.proxyList.iterator().next().text);
        assertEquals(installation, preferences.getString("installation_id", null));
    }

    @Test
    public void globalsTakeTheirSettingsAtStart() {
        // The settings are stored before the activity starts. A stored 9 comes back as 7, and
        // further down a stored 1 comes back as 3, so the stored value is not used as is.
        preferences.edit().putBoolean("use_tablet_layout", true).putInt("fontSizeFactor", 9).apply();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(AppGlobals.isTabletLayout());
        assertEquals(7, AppGlobals.getFontSizeFactor());
        assertEquals("Elements", AppGlobals.getLocalString("Label.Elements", "default"));
        assertEquals("default", AppGlobals.getLocalString("No.Such.Key", "default"));

        preferences.edit().putBoolean("use_tablet_layout", false).putInt("fontSizeFactor", 1).apply();
        // The field is zeroed before recalculateScreenMetrics, which then yields 3 from the stored
        // 1.
        AppGlobals.fontSizeFactor = 0;
        AppGlobals.recalculateScreenMetrics();
        assertFalse(AppGlobals.isTabletLayout());
        assertEquals(3, AppGlobals.getFontSizeFactor());
    }
}
