/*
 * Drives the app under Robolectric to check the free version's document limit and the full-version
 * purchase. setUp writes three saved documents into a fresh install. Most tests then start
 * MainActivity, wait for the list to load and tap the adder, and because three documents already
 * exist the tap starts IntroActivity instead of an editor. The promo config comes from a local
 * server whose URL is written to the config_server preference. A test must therefore serve before
 * the screen loads the config, or tap retry afterwards. tearDown clears the static billing store
 * and stops any server, so no test's state reaches the next.
 */
package com.brirolia.mindly.highlights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.brirolia.mindly.highlights.AppTestSupport.tap;
import static com.brirolia.mindly.highlights.AppTestSupport.views;
import static com.brirolia.mindly.highlights.AppTestSupport.waitUntil;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.banner.PromoBannerView;
import app.billing.BillingClientImpl;
import app.color.Idea;
import app.document.IdeaDocument;
import app.document.PersistenceController;
import app.icons.IdeaEditorView;
import app.ui.GViewGroup;
import com.brirolia.mindly.crossplatform.components.ResponsiveImageNative;
import com.brirolia.mindly.intro.IntroActivity;
import standin.PromoServer;

/**
 * The free version's limits and the full version: a fourth document opens the offer screen, which
 * loads the remote config from the promo server and starts the purchase; the home screen shows the
 * config's promo banner.
 */
@RunWith(RobolectricTestRunner.class)
public class FullVersionTest {

    /**
     * The install folder from freshInstall; setUp writes the three .mndl files here.
     */
    private File dir;
    /**
     * Set by serve and left null when a test serves nothing, which tearDown checks before stopping
     * it.
     */
    private PromoServer server;
    private ActivityController<MainActivity> app;
    /**
     * The activity's decor view, searched by views() for the list, adder, editor and banner.
     */
    private View window;

    @Before
    public void setUp() throws Exception {
        dir = AppTestSupport.freshInstall();
        // Exactly three documents, so the adder's tap asks for a fourth, which the free version
        // refuses.
        for (String name : new String[] {"a", "b", "c"}) {
            IdeaDocument document = new IdeaDocument();
            document.idea = new Idea(1);
            document.idea.text = name;
            document.dateCreated = new Date();
            document.dateModified = new Date();
            try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".mndl"))) {
                document.writeTo(out);
            }
        }
    }

    @After
    public void tearDown() {
        // The store field is static, so a PaidStore set by one test would otherwise still answer
        // purchases in later tests.
        BillingClientImpl.store = null;
        if (server != null) {
            server.stop();
        }
    }

    /** Serves a promo screen with a footer button and points the app's config_server setting at it. */
    private void servePromo() throws Exception {
        serve("{\"disableLimits\": false, \"promoConfig\": {\"banner\": \"Spring offer\", \"promo\": "
                + "{\"title\": \"Unlimited ideas\", \"text\": \"All your documents\", "
                + "\"androidFooterButton\": {\"title\": \"Buy\"}}}}");
    }

    private void serve(String json) throws Exception {
        // Each call gets a new temporary folder and server, so the retry test can stop one server
        // and serve a different body from another.
        File folder = Files.createTempDirectory("promo").toFile();
        Files.write(new File(folder, "promo.en.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
        server = new PromoServer(folder);
        // commit writes synchronously, so the setting is in place before the next load or retry
        // reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("config_server", server.url()).commit();
    }

    /**
     * Counts by walking proxyList, one increment per entry; the wait in startAppAndTapTheAdder
     * expects 3.
     */
    private static int documentCount() {
        int n = 0;
        for (Object ignored : PersistenceController.getInstance().proxyList) n++;
        return n;
    }

    /** Starts the app and taps the home screen's big adder once the library's 3 documents show. */
    private void startAppAndTapTheAdder() throws Exception {
        app = Robolectric.buildActivity(MainActivity.class).setup();
        window = app.get().getWindow().getDecorView();
        // All three conditions are needed: the proxy list complete, exactly the three documents,
        // and at least one ResponsiveImageNative, since tapTheAdder takes the first one.
        waitUntil(() -> PersistenceController.getInstance().hasCompleteProxyList && documentCount() == 3
                && !views(window, ResponsiveImageNative.class).isEmpty());
        tapTheAdder();
    }

    private void tapTheAdder() {
        // The first GViewGroup is taken as the home list, and the adder is the first
        // ResponsiveImageNative inside it.
        GViewGroup list = views(window, GViewGroup.class).get(0);
        View adder = views(list, ResponsiveImageNative.class).get(0);
        // Events go to the list, so the adder's centre is shifted by the left, top and translation
        // of every view from the adder up to, but not including, the list. For example, a 40-wide
        // adder at left 10 in a parent at left 100 with translation 5 gives x = 20 + 10 + 100 + 5
        // = 135.
        float x = adder.getWidth() / 2f;
        float y = adder.getHeight() / 2f;
        for (View v = adder; v != list; v = (View) v.getParent()) {
            x += v.getLeft() + v.getTranslationX();
            y += v.getTop() + v.getTranslationY();
        }
        // Down and up share the down time t and are 50 ms apart, making a short tap rather than a
        // long press.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs 400 ms of main-looper work so the tap's handlers, and any activity start they
        // request, happen before the caller checks.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** The offer screen the home screen started, started as the system would. */
    private IntroActivity startedOfferScreen() {
        // Robolectric records the started intent without launching it, so the screen is built here
        // from that same intent.
        Intent intent = Shadows.shadowOf(app.get()).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), intent.getComponent().getClassName());
        // The default is true, so this passes only when the extra is present and false.
        assertFalse(intent.getBooleanExtra("duringStartup", true));
        return Robolectric.buildActivity(IntroActivity.class, intent).setup().get();
    }

    @Test
    public void aFourthDocumentIsRefusedAndTheOfferScreenOpens() throws Exception {
        startAppAndTapTheAdder();

        // No editor view means the fourth document was not opened.
        assertTrue(views(window, IdeaEditorView.class).isEmpty());
        startedOfferScreen();
    }

    @Test
    public void theOfferScreenRetriesTheConfigShowsThePromoAndThePurchaseStaysUnpaid() throws Exception {
        startAppAndTapTheAdder();
        IntroActivity offer = startedOfferScreen();
        // no config server yet: the load fails
        waitUntil(() -> offer.loadingView.finished);
        assertEquals(View.VISIBLE, offer.loadingView.retryButton.getVisibility());
        assertEquals(View.VISIBLE, offer.loadingView.errorLabel.getVisibility());

        // a body that is not the config's JSON fails the same way
        serve("{\"promoConfig\": [1, 2]}");
        // The wait needs both finished and a visible retry button, so it does not stop on the
        // earlier failure's state.
        tap(offer.loadingView.retryButton);
        waitUntil(() -> offer.loadingView.finished && offer.loadingView.retryButton.getVisibility() == View.VISIBLE);
        // servePromo overwrites the server field, so this server must be stopped now or tearDown
        // would never stop it.
        server.stop();

        servePromo();
        tap(offer.loadingView.retryButton);
        waitUntil(() -> offer.promoView != null);
        assertEquals("Unlimited ideas", offer.promoView.titleLabel.getText().toString());

        // With no store installed the purchase does not complete: a toast asks about Google Play,
        // the installation stays invalid and the offer screen stays open.
        tap(offer.promoView.footerButton);
        assertEquals("Are you logged into Google Play?", ShadowToast.getTextOfLatestToast());
        assertFalse(AppGlobals.isInstallationValid());
        assertFalse(offer.isFinishing());
    }

    @Test
    public void aPaidPurchaseIsAcknowledgedAndUnlocksThisInstallation() throws Exception {
        // The PaidStore replaces the billing store; the test later waits for it to record token-1
        // as acknowledged.
        AppTestSupport.PaidStore store = new AppTestSupport.PaidStore();
        BillingClientImpl.store = store;
        // Served before the app starts, so the offer screen's first load already finds the config.
        servePromo();
        startAppAndTapTheAdder();
        IntroActivity offer = startedOfferScreen();
        waitUntil(() -> offer.promoView != null);

        tap(offer.promoView.footerButton);
        waitUntil(() -> store.acknowledged.contains("token-1") && offer.isFinishing());
        assertTrue(AppGlobals.isInstallationValid());

        // The same tap that was refused before the purchase now opens an editor.
        tapTheAdder();
        assertFalse(views(window, IdeaEditorView.class).isEmpty());
        // back on the home screen the banner no longer sells the full version
        app.pause().resume();
        assertTrue(views(window, PromoBannerView.class).get(0).isHidden());
    }

    /**
     * Scans Robolectric's captured log under IdeaListViewFragment.TAG for a message starting
     * "Failed to fetch remote config". This is the only sign that a load without a server has
     * ended, because the banner is hidden both before and after it.
     */
    private static boolean configFailed() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(IdeaListViewFragment.TAG)) {
            if (item.msg.startsWith("Failed to fetch remote config")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theHomeScreensBannerShowsTheServedTextAndStaysHiddenWithoutAServer() throws Exception {
        app = Robolectric.buildActivity(MainActivity.class).setup();
        window = app.get().getWindow().getDecorView();
        // The banner is looked up once, and the same view is checked after the resume.
        PromoBannerView banner = views(window, PromoBannerView.class).get(0);
        waitUntil(FullVersionTest::configFailed);
        assertTrue(banner.isHidden());

        servePromo();
        // The config is served only after the first load failed, so the banner is expected only
        // after this pause and resume.
        app.pause().resume();
        View list = views(window, IdeaListView2.class).get(0);
        // Besides showing, the banner must be laid out with a bottom above 0, and the list's top
        // must sit exactly at that bottom, so the list is placed below the banner.
        waitUntil(() -> !banner.isHidden() && banner.getBottom() > 0 && list.getTop() == banner.getBottom());
        assertEquals("Spring offer", banner.titleLabel.getText().toString());
    }
}
