/*
 * Acceptance tests for the passcode feature, run on Robolectric against the real activities and
 * driven through taps. Each test starts from a fresh install with the full version bought, so the
 * passcode rows in the settings are available. `start` and `open` walk from the home screen
 * through the menu, the settings list and the router activity to a `PasscodeActivity`. `enter` and
 * `page` drive the keypad and read the page of entry dots that is currently shown. The stored
 * passcode is read back from the default shared preferences as the `md5Hex` of the digits, or
 * through `AppGlobals.getPasscode`.
 */
package com.brirolia.mindly.highlights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.brirolia.mindly.highlights.AppTestSupport.tap;
import static com.brirolia.mindly.highlights.AppTestSupport.views;
import static com.brirolia.mindly.highlights.AppTestSupport.waitUntil;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import app.document.PersistenceController;
import com.brirolia.mindly.base.CloseBar;
import com.brirolia.mindly.base.TextButtonView;
import com.brirolia.mindly.passcode.PasscodeActivity;
import passcode.PasscodeKeypad;
import passcode.StatusRow;

/**
 * The settings' Passcode rows set, change and remove the passcode through the keypad; with a
 * passcode set the app starts, and comes back after a while away, behind the lock screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PasscodeTest {

    @Before
    public void setUp() {
        // A fresh install comes before the purchase, so every test starts with no passcode stored.
        AppTestSupport.freshInstall();
        AppTestSupport.buyFullVersion();
    }

    private static SharedPreferences prefs() {
        // The same default preferences the app reads, so a test can seed or check the stored
        // "passcode" string directly.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static void idle() {
        // Runs the main looper's queued work, such as fragment transactions and posted runnables,
        // so later assertions see the finished UI.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the launcher on an empty library; waits for the home screen's menu button. */
    private static MainActivity start() throws Exception {
        // `setup` takes the activity through create, start and resume before the test waits for
        // the library to load.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View window = main.getWindow().getDecorView();
        // The menu button only exists once the single home list has been built, and `open` taps it
        // first.
        waitUntil(() -> PersistenceController.getInstance().hasCompleteProxyList
                && views(window, IdeaListView2.class).size() == 1 && views(window, IdeaListView2.class).get(0).getMOpenMenuButton() != null);
        return main;
    }

    /** Opens the settings from the home screen's menu, clicks the row and starts the passcode screen the router asks for. */
    private static PasscodeActivity open(MainActivity main, String row) throws Exception {
        View window = main.getWindow().getDecorView();
        // Each call goes through the whole UI path, so the settings and router activities are
        // built fresh every time.
        tap(views(window, IdeaListView2.class).get(0).getMOpenMenuButton());
        waitUntil(() -> views(window, ChoiceMenuView.class).size() == 1);
        List<TextButtonView> titles = views(window, ChoiceMenuView.class).get(0).getTitles();
        // The settings entry is expected to be the last title of the choice menu.
        tap(titles.get(titles.size() - 1));
        // The tap only records the intent it starts; building an activity from that intent is what
        // actually opens the settings.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        // Idling lets the preference list populate before its adapter is read.
        idle();
        ListView list = views(settings.getWindow().getDecorView(), ListView.class).get(0);
        int position = 0;
        // The row title must be in the list, because the search walks forward from position 0
        // until the titles match.
        while (!row.equals(String.valueOf(((Preference) list.getAdapter().getItem(position)).getTitle()))) {
            position++;
        }
        // `getView` builds the row so that `performItemClick` passes a real view to the click
        // listener.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Settings hands the click to `SettingsActionActivity`, which acts as a router; the
        // passcode screen is whatever that router starts next.
        Activity router = Robolectric.buildActivity(SettingsActionActivity.class, Shadows.shadowOf(settings).getNextStartedActivity()).setup().get();
        Intent intent = Shadows.shadowOf(router).getNextStartedActivity();
        // Checks that the router really chose the passcode screen before building it from the same
        // intent.
        assertEquals(PasscodeActivity.class.getName(), intent.getComponent().getClassName());
        PasscodeActivity screen = Robolectric.buildActivity(PasscodeActivity.class, intent).setup().get();
        idle();
        return screen;
    }

    private static PasscodeKeypad keypad(Activity activity) {
        // Takes the first keypad in the window; each of these screens has one.
        return views(activity.getWindow().getDecorView(), PasscodeKeypad.class).get(0);
    }

    /** Taps the digits (and "<" for Delete) on the keypad. */
    private static void enter(PasscodeKeypad keypad, String keys) {
        for (char key : keys.toCharArray()) {
            // `key - '0'` turns '0'..'9' into indexes 0..9 of `keys`, so "5" taps `keys.get(5)`;
            // the character '<' taps the Delete key instead.
            tap(key == '<' ? keypad.deleteKey : keypad.keys.get(key - '0'));
        }
    }

    /** The page of entry dots shown. */
    private static StatusRow page(PasscodeKeypad keypad) {
        // Returns null if no page lines up with the keypad's left edge.
        StatusRow shown = null;
        for (StatusRow page : views(keypad, StatusRow.class)) {
            // Pages sit side by side inside `pages`, and the visible one is the page whose left
            // edge, plus the container's offset, lands at 0. For example, with `pages` scrolled to
            // -300 the page at left 300 is the one shown.
            if (keypad.pages.getLeft() + page.getLeft() == 0) {
                shown = page;
            }
        }
        return shown;
    }

    private static void setPasscode(MainActivity main, String passcode) throws Exception {
        PasscodeKeypad keypad = keypad(open(main, "Set Passcode"));
        // Entering the code twice gives the first entry and its confirmation, for example
        // "12341234" for "1234".
        enter(keypad, passcode + passcode);
    }

    @Test
    public void setAsksForFourDigitsTwiceAndRefusesADifferentConfirmation() throws Exception {
        PasscodeActivity screen = open(start(), "Set Passcode");
        // The screen's title bar names the row that opened it.
        assertEquals("Set Passcode", views(screen.getWindow().getDecorView(), CloseBar.class).get(0).titleView.getText().toString());
        PasscodeKeypad keypad = keypad(screen);
        enter(keypad, "1234");
        assertEquals("Enter the new passcode again", page(keypad).titleView.getText().toString());
        enter(keypad, "1235");
        // A wrong confirmation sends the flow back to the first step with an error subtitle, and
        // nothing is stored.
        assertEquals("Enter a new passcode", page(keypad).titleView.getText().toString());
        assertEquals("Passcodes did not match. Try again.", page(keypad).subtitleView.getText().toString());
        assertNull(AppGlobals.getPasscode());

        // Trace: "1234" is the new entry; for the confirmation, "129" then "<" deletes the 9, and
        // "34" completes "1234", so the two entries match.
        enter(keypad, "1234129<34");
        assertEquals(AppGlobals.md5Hex("1234"), prefs().getString("passcode", null));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void changeAsksForTheOldPasscodeThenTheNewOneTwice() throws Exception {
        MainActivity main = start();
        setPasscode(main, "1234");
        PasscodeActivity screen = open(main, "Change Passcode");
        // Four digits each: old "1234", new "5678", then confirming "5678".
        enter(keypad(screen), "123456785678");
        assertEquals(AppGlobals.md5Hex("5678"), prefs().getString("passcode", null));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void removeRefusesAWrongPasscodeAndTakesTheRightOne() throws Exception {
        MainActivity main = start();
        setPasscode(main, "1234");
        PasscodeActivity screen = open(main, "Remove Passcode");
        PasscodeKeypad keypad = keypad(screen);
        enter(keypad, "4321");
        assertEquals("Wrong passcode", page(keypad).subtitleView.getText().toString());
        assertEquals(AppGlobals.md5Hex("1234"), AppGlobals.getPasscode());
        // A wrong passcode keeps the screen open for another try.
        assertFalse(screen.isFinishing());

        enter(keypad, "1234");
        assertNull(AppGlobals.getPasscode());
        assertTrue(screen.isFinishing());
    }

    private static Fragment lockScreen(MainActivity main) {
        // The lock screen is looked up as a fragment by its tag, and null means the app is
        // unlocked.
        return main.getFragmentManager().findFragmentByTag("LockScreenFragment");
    }

    @Test
    public void withAPasscodeTheAppStartsAndComesBackLockedUntilTheRightPasscode() throws Exception {
        // Seeds the stored hash directly, so the app starts as if a passcode had been set earlier.
        prefs().edit().putString("passcode", AppGlobals.md5Hex("1234")).commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        PasscodeKeypad keypad = views(lockScreen(controller.get()).getView(), PasscodeKeypad.class).get(0);
        assertEquals("Enter your passcode", page(keypad).titleView.getText().toString());
        enter(keypad, "1111");
        idle();
        assertEquals("Wrong passcode", page(keypad).subtitleView.getText().toString());
        assertNotNull(lockScreen(controller.get()));
        enter(keypad, "1234");
        idle();
        assertNull(lockScreen(controller.get()));

        // Leaving and coming back right away does not lock, because less than `LOCK_AFTER_MILLIS`
        // has passed.
        controller.pause().stop().restart().start().resume();
        idle();
        assertNull(lockScreen(controller.get()));
        controller.pause().stop();
        // Moves the recorded last activity back by the full lock delay, so the next resume sees
        // the app as having been away long enough to lock.
        AppGlobals.lastActivityTime -= MainActivity.LOCK_AFTER_MILLIS;
        controller.restart().start().resume();
        idle();
        assertNotNull(lockScreen(controller.get()));
    }
}
