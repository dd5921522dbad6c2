/*
 * Tests the settings screen under Robolectric. Each test writes a one-document library into a
 * fresh install directory, starts the launcher, opens the settings through the home screen's menu,
 * and then reads or clicks preference rows by their titles. Rows that leave the screen produce an
 * intent for SettingsActionActivity; route runs that activity and returns whatever it started.
 * Text size, tablet layout and high contrast are checked after pausing and resuming the launcher,
 * by measuring the planet label's paint or inspecting the home screen's buttons.
 */
package com.brirolia.mindly.highlights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.brirolia.mindly.highlights.AppTestSupport.tap;
import static com.brirolia.mindly.highlights.AppTestSupport.views;
import static com.brirolia.mindly.highlights.AppTestSupport.waitUntil;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.Parcelable;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.color.ColorTheme;
import app.color.Idea;
import app.document.IdeaDocument;
import app.document.IdeaProxy;
import app.document.IndexDocument;
import app.document.PersistenceController;
import app.util.ColorPalette;
import com.brirolia.mindly.base.CloseBar;
import com.brirolia.mindly.base.CreditsViewActivity;
import com.brirolia.mindly.base.InfoPageView;
import com.brirolia.mindly.base.LegalNoticesActivity;
import com.brirolia.mindly.base.IdeaView;
import com.brirolia.mindly.base.TextButtonView;
import com.brirolia.mindly.crossplatform.components.IdeaViewNative;

/**
 * Settings open from the home screen's menu; their rows change the text size and the layout, and
 * their actions start the feedback mail, the store page and the help, credits and legal pages.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Directory from AppTestSupport.freshInstall, replaced before every test; start writes the
     * document and the index into it before the launcher reads them.
     */
    private File dir;

    @Before
    public void setUp() {
        dir = AppTestSupport.freshInstall();
    }

    /** Starts the launcher on a library holding "Trip", a light green document; waits for its planet. */
    private ActivityController<MainActivity> start() throws Exception {
        Idea trip = new Idea(1);
        trip.text = "Trip";
        // This light color gives the label a white default, which the high contrast test expects
        // to turn dark gray.
        trip.color = ColorTheme.findColor("green0");
        IdeaDocument document = new IdeaDocument();
        document.idea = trip;
        document.dateCreated = new Date();
        document.dateModified = new Date();
        // The document file is written first, then the index that lists it, so the index never
        // names a file that is not yet there.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "trip.mndl"))) {
            document.writeTo(out);
        }
        // The proxy is filled from the document, then fileUrl and identifier are pointed at
        // trip.mndl; these must match the file name written above.
        IdeaProxy proxy = new IdeaProxy();
        proxy.updateFrom(document);
        proxy.fileUrl = "file:/trip.mndl";
        proxy.identifier = "trip.mndl";
        IndexDocument index = new IndexDocument();
        index.proxies.add(proxy);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "mindly.index"))) {
            index.writeTo(out);
        }
        // setup drives the activity through creation to resumed. The library may arrive later, so
        // the wait polls until the proxy list is complete and exactly one planet view exists.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View window = main.get().getWindow().getDecorView();
        waitUntil(() -> PersistenceController.getInstance().hasCompleteProxyList
                && views(window, IdeaViewNative.class).size() == 1);
        return main;
    }

    /** Chooses Settings in the home screen's phone menu and starts the screen it asks for. */
    static SettingsActivity openSettings(MainActivity main) throws Exception {
        View window = main.getWindow().getDecorView();
        // This relies on the phone layout's open-menu button; the tablet test shows that button is
        // null there, so this helper cannot open the settings in tablet layout.
        tap(views(window, IdeaListView2.class).get(0).getMOpenMenuButton());
        waitUntil(() -> views(window, ChoiceMenuView.class).size() == 1);
        List<TextButtonView> titles = views(window, ChoiceMenuView.class).get(0).getTitles();
        // Settings is taken as the last title in the choice menu, so an entry added after it would
        // make this tap start something else.
        tap(titles.get(titles.size() - 1));
        // Robolectric records the started intent instead of launching it, so the test checks its
        // target and then builds SettingsActivity from that same intent.
        Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // Idling the main looper runs tasks posted during setup before the helpers read the
        // preference list.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    private static ListView list(SettingsActivity settings) {
        // The first ListView in the settings window is taken as the preference list.
        return views(settings.getWindow().getDecorView(), ListView.class).get(0);
    }

    /** The titles of the settings' rows, categories included, in order. */
    private static List<String> rows(SettingsActivity settings) {
        ListAdapter adapter = list(settings).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every adapter item is cast to Preference, including category headers. String.valueOf
            // turns a null title into the text "null" instead of throwing.
            titles.add(String.valueOf(((Preference) adapter.getItem(i)).getTitle()));
        }
        return titles;
    }

    private static String summary(SettingsActivity settings, String title) {
        // The summary comes from the row at the title's index, so a title that appears twice
        // resolves to its first row.
        return String.valueOf(((Preference) list(settings).getAdapter().getItem(rows(settings).indexOf(title))).getSummary());
    }

    /** Clicks the row with the title as the list does; returns the activity it started, if any. */
    static Intent click(SettingsActivity settings, String title) {
        ListView list = list(settings);
        int position = rows(settings).indexOf(title);
        // performItemClick goes through the list's item-click listener with a freshly built row
        // view, like a real tap; the position also serves as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Returns null when the click started nothing.
        return Shadows.shadowOf(settings).getNextStartedActivity();
    }

    /** Runs the settings' router on the intent of a row; returns what it started. */
    private static Intent route(Intent intent) {
        // setup runs the router fully; it must already be finishing afterwards, and every routed
        // row is held to that.
        Activity router = Robolectric.buildActivity(SettingsActionActivity.class, intent).setup().get();
        assertTrue(router.isFinishing());
        return Shadows.shadowOf(router).getNextStartedActivity();
    }

    private static IdeaView planet(MainActivity main) {
        // The first IdeaViewNative in the launcher holds the planet; its inner IdeaView does the
        // drawing.
        return views(main.getWindow().getDecorView(), IdeaViewNative.class).get(0).getIdeaView();
    }

    /** The paint a planet's label is drawn with, as drawn now. */
    private static Paint label(IdeaView view) throws Exception {
        // Drawing once into a bitmap of the view's own size makes the private textPaint reflect
        // the current settings before it is read by reflection. Bitmap.createBitmap throws if the
        // view has zero width or height, so the view must already be laid out.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        java.lang.reflect.Field field = IdeaView.class.getDeclaredField("textPaint");
        field.setAccessible(true);
        return (Paint) field.get(view);
    }

    @Test
    public void theMenuOpensTheSettingsWhoseCloseBarClosesThem() throws Exception {
        // The expected list pins both the order and the full set of rows in the default
        // configuration. Tablet layout and Use English are not in it; the tests that check those
        // rows run with other qualifiers.
        SettingsActivity settings = openSettings(start().get());
        assertEquals(List.of("Storage", "Store in Dropbox", "Questions/Comments/Feedback?", "I like this app!",
                "Something is wrong...", "Invite a friend", "Help", "Appearance", "Text size", "Accessibility",
                "High contrast", "Acknowledgements", "Credits", "Legal Notices"), rows(settings));
        CloseBar bar = views(settings.getWindow().getDecorView(), CloseBar.class).get(0);
        assertEquals("Settings", bar.titleView.getText().toString());
        // The close bar's button finishes the settings activity.
        tap((View) bar.closeButton);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void extraLargeTextSizeEnlargesTheIdeaLabels() throws Exception {
        ActivityController<MainActivity> main = start();
        // At the default factor the label is 11sp in pixels, and the delta of 0 demands an exact
        // match.
        assertEquals(AppGlobals.spToPx(11f), label(planet(main.get())).getTextSize(), 0f);
        SettingsActivity settings = openSettings(main.get());
        assertEquals("Normal", summary(settings, "Text size"));

        click(settings, "Text size");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Item 4 of the dialog's list is the choice whose summary then reads Extra Large and which
        // stores a factor of 7.
        Shadows.shadowOf(dialog).clickOnItem(4);
        // The list posts its dismissal to the dialog's window, which Robolectric does not attach.
        dialog.dismiss();
        // Idling runs the click handling the dialog posted, which updates the factor.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, AppGlobals.fontSizeFactor);
        // The factor is written to AppGlobals and also under fontSizeFactor in the default shared
        // preferences; a default of 0 keeps a missing key from passing.
        assertEquals(7, PreferenceManager.getDefaultSharedPreferences(settings).getInt("fontSizeFactor", 0));
        assertEquals("Extra Large", summary(settings, "Text size"));

        // Pausing and resuming makes the launcher rebuild its planet, so the wait checks that the
        // planet view is back before measuring.
        main.pause().resume();
        waitUntil(() -> views(main.get().getWindow().getDecorView(), IdeaViewNative.class).size() == 1);
        // At factor 7 the label grows from 11sp to 11 + 3.5 = 14.5sp, converted by the same
        // spToPx.
        assertEquals(AppGlobals.spToPx(11f + 3.5f), label(planet(main.get())).getTextSize(), 0f);
    }

    @Test
    @Config(qualifiers = "w400dp-h760dp")
    public void theTabletLayoutSwitchGivesTheHomeScreenItsSettingsButton() throws Exception {
        ActivityController<MainActivity> main = start();
        SettingsActivity settings = openSettings(main.get());
        assertTrue(rows(settings).contains("Tablet layout"));
        // The row acts as a switch: one click sets the tablet layout, with no dialog to answer.
        click(settings, "Tablet layout");
        assertTrue(AppGlobals.isTabletLayout());

        main.pause().resume();
        IdeaListView2 home = views(main.get().getWindow().getDecorView(), IdeaListView2.class).get(0);
        // In tablet layout the home screen has no open-menu button; its own settings button starts
        // the tablet variant of the settings.
        assertNull(home.getMOpenMenuButton());
        tap((View) home.getMSettingsButton());
        Intent intent = Shadows.shadowOf(main.get()).getNextStartedActivity();
        assertEquals(SettingsActivityForTablet.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void highContrastDarkensTheLabelsOfLightIdeas() throws Exception {
        ActivityController<MainActivity> main = start();
        // Before the switch, a light idea's label is drawn in white.
        assertEquals(Color.WHITE, label(planet(main.get())).getColor());
        // Clicking the row turns high contrast on; the launcher shows the change only after it is
        // paused and resumed.
        click(openSettings(main.get()), "High contrast");
        main.pause().resume();
        waitUntil(() -> views(main.get().getWindow().getDecorView(), IdeaViewNative.class).size() == 1);
        // Afterwards the same label is drawn in the palette's GRAY_15.
        assertEquals(ColorPalette.GRAY_15.argb, label(planet(main.get())).getColor());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void useEnglishIsOfferedInChineseAndSwitchesTheStringsToEnglish() throws Exception {
        SettingsActivity settings = openSettings(start().get());
        // secondary names the string set in use: zh_hans under this locale, en after the click.
        assertEquals("zh_hans", AppGlobals.localStrings.secondary);
        click(settings, "Use English");
        assertEquals("en", AppGlobals.localStrings.secondary);
    }

    /** An installed app whose activity sends plain text. */
    private static void sender(String packageName) {
        // Robolectric's package manager resolves ACTION_SEND with text/plain to this entry, so the
        // routed chooser can list the package as a target.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Send";
        info.nonLocalizedLabel = packageName;
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
    }

    private static List<String> targets(Intent chooser) {
        List<String> packages = new ArrayList<>();
        // EXTRA_INITIAL_INTENTS must be present and each entry must be an Intent with a component;
        // otherwise this loop throws instead of returning.
        for (Parcelable target : chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)) {
            packages.add(((Intent) target).getComponent().getPackageName());
        }
        return packages;
    }

    @Test
    public void feedbackGoesToTheSupportAddressThroughGmailOnly() throws Exception {
        // Two senders are registered, but the feedback chooser must offer only the mail app,
        // whereas the invite test expects both.
        sender("com.google.android.gm");
        sender("com.twitter.android");
        // click returns the intent for the router; route runs it and returns the chooser the
        // router started.
        Intent chooser = route(click(openSettings(start().get()), "Something is wrong..."));
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Send feedback", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(List.of("support@feedback.example"), List.of(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        // The subject must end with Support Request and a bracketed numeric id.
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).matches(".* Support Request \\[id:\\d+\\]"));
        // The body reports the app version as 1.0 (1), followed by a newline.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(" version: 1.0 (1)\n"));
        assertEquals(List.of("com.google.android.gm"), targets(chooser));
    }

    @Test
    public void anInviteHasNoRecipientAndOffersTheShareAppsAndTheStoreLink() throws Exception {
        sender("com.google.android.gm");
        sender("com.twitter.android");
        Intent chooser = route(click(openSettings(start().get()), "Invite a friend"));
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Unlike feedback, an invite has no recipient.
        assertNull(mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The text carries the store link for the app's package.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.brirolia.mindly"));
        assertEquals(List.of("com.google.android.gm", "com.twitter.android"), targets(chooser));
    }

    @Test
    public void rateOpensTheStorePageOrSaysWhenItCannot() throws Exception {
        SettingsActivity settings = openSettings(start().get());
        // The same intent is routed twice: once as is, and once with activity checks on.
        Intent rate = click(settings, "I like this app!");
        Intent store = route(rate);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.brirolia.mindly", store.getDataString());

        // With checkActivities on, Robolectric refuses to start an activity that nothing resolves,
        // so the store view cannot open. The router then starts nothing and shows a toast.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertNull(route(rate));
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
    }

    private static String asset(String name) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name)) {
            // Reads the whole asset as UTF-8 text.
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    @Test
    public void helpShowsItsPageAboveTheHomeScreenUntilClosed() throws Exception {
        ActivityController<MainActivity> main = start();
        // The routed intent is meant for the launcher, not for a new activity.
        Intent help = route(click(openSettings(main.get()), "Help"));
        // The launcher, paused under the settings, gets the intent as it comes back on top.
        main.pause().newIntent(help).resume();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The help page is a fragment tagged HelpViewFragment in the launcher's fragment manager.
        Fragment page = main.get().getFragmentManager().findFragmentByTag("HelpViewFragment");
        InfoPageView view = views(page.getView(), InfoPageView.class).get(0);
        assertEquals("Help", view.header.titleView.getText().toString());
        // The body is a WebView loading the English help asset; the next check shows that asset
        // exists and carries a Help heading.
        assertEquals("file:///android_asset/lang_en/help.html", Shadows.shadowOf((WebView) view.body).getLastLoadedUrl());
        assertTrue(asset("lang_en/help.html").contains("<h3>Help</h3>"));

        // The close button removes the fragment; idling runs the pending transaction so the lookup
        // below sees it gone.
        tap((View) view.header.closeButton);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNull(main.get().getFragmentManager().findFragmentByTag("HelpViewFragment"));
    }

    @Test
    public void creditsAndLegalNoticesShowTheirPages() throws Exception {
        SettingsActivity settings = openSettings(start().get());
        // Each of these two rows is routed, and the activity it started is built from that intent.
        Activity credits = Robolectric.buildActivity(CreditsViewActivity.class, route(click(settings, "Credits"))).setup().get();
        InfoPageView page = views(credits.getWindow().getDecorView(), InfoPageView.class).get(0);
        assertEquals("file:///android_asset/credits.html", Shadows.shadowOf((WebView) page.body).getLastLoadedUrl());
        assertTrue(asset("credits.html").contains("<h3>Credits</h3>"));

        Activity legal = Robolectric.buildActivity(LegalNoticesActivity.class, route(click(settings, "Legal Notices"))).setup().get();
        page = views(legal.getWindow().getDecorView(), InfoPageView.class).get(0);
        assertEquals("Legal Notices", page.header.titleView.getText().toString());
        // Legal Notices shows legal.txt word for word as plain text in a TextView, while credits
        // load as HTML in a WebView.
        assertEquals(asset("legal.txt"), ((TextView) page.body).getText().toString());
        tap((View) page.header.closeButton);
        assertTrue(legal.isFinishing());
    }
}
