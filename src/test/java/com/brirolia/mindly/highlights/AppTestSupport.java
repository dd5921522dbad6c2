package com.brirolia.mindly.highlights;

import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import android.app.Activity;

import java.util.Collections;

import app.billing.BillingClientImpl;
import app.billing.BillingResult;
import app.billing.BillingResults;
import app.color.Idea;
import app.document.IdeaDocument;
import app.document.IdeaProxy;
import app.document.IndexDocument;
import app.document.PersistenceController;
import com.brirolia.mindly.config.GlobalConfig;

/** What the app-level tests share: a fresh install, waiting for the background queue, view lookup. */
final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Globals, the event bus, the remote config and the library start anew, as on a fresh install; returns the files folder. */
    static File freshInstall() {
        AppGlobals.appContext = null;
        AppGlobals.stateBundle = null;
        AppGlobals.fontSizeFactor = 0;
        AppGlobals.savedState = null;
        com.brirolia.mindly.base.DragOperationController$DragControllerState.getInstance().dockedIdea = null;
        GlobalConfig.getInstance().setRemoteConfig(null);
        BillingClientImpl.store = null;
        app.util.AppController.instance = null;
        PersistenceController pc = PersistenceController.getInstance();
        if (pc.state != null) {
            pc.state.onClose();
            pc.state = null;
        }
        return RuntimeEnvironment.getApplication().getFilesDir();
    }

    /** Runs the main looper, its clock included, until the condition holds, while the file queue works. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** A tap on the view (down and up at its top left), then the main looper runs for 100 ms. */
    static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The views of the type in the tree below view, view included, in drawing order. */
    static <T extends View> List<T> views(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                found.addAll(views(group.getChildAt(i), type));
            }
        }
        return found;
    }

    /** Saves the idea as the document "Trip" (trip.mndl), alone in the default section of the library's index. */
    static void writeTrip(File dir, Idea trip) throws Exception {
        IdeaDocument document = new IdeaDocument();
        document.idea = trip;
        document.dateCreated = new Date();
        document.dateModified = new Date();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "trip.mndl"))) {
            document.writeTo(out);
        }
        IdeaProxy proxy = new IdeaProxy();
        proxy.fileUrl = "file:/trip.mndl";
        proxy.text = "Trip";
        proxy.identifier = "trip.mndl";
        proxy.section = "";
        proxy.dateCreated = new Date();
        proxy.dateModified = new Date();
        IndexDocument index = new IndexDocument();
        index.proxies.add(proxy);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "mindly.index"))) {
            index.writeTo(out);
        }
    }

    /** The view's centre on the screen. */
    static int[] centreOnScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new int[] {at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2};
    }

    /** Chooses the item with the text in the dialog shown last. */
    static void choose(String item) {
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        android.widget.ListView list = dialog.getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (item.equals(list.getItemAtPosition(i).toString())) {
                Shadows.shadowOf(dialog).clickOnItem(i);
                return;
            }
        }
        throw new AssertionError(item + " not offered");
    }

    /** Test code: a store where the account buys the full version. */
    static final class PaidStore implements BillingClientImpl.Store {
        final List<String> purchases = Collections.synchronizedList(new ArrayList<>());
        final List<String> acknowledged = Collections.synchronizedList(new ArrayList<>());

        @Override
        public BillingResult purchase(Activity activity, String productId) {
            purchases.add("{\"productId\": \"" + productId + "\", \"purchaseToken\": \"token-1\", "
                    + "\"purchaseState\": 0, \"acknowledged\": false}");
            return BillingResults.OK;
        }

        @Override
        public List<String> purchases() {
            return purchases;
        }

        @Override
        public BillingResult acknowledge(String token) {
            acknowledged.add(token);
            return BillingResults.OK;
        }
    }

    /**
     * The account has bought the full version (test code sets the paying store): the app's billing
     * code acknowledges the purchase and unlocks this installation once the app has started.
     */
    static void buyFullVersion() {
        PaidStore store = new PaidStore();
        store.purchase(null, "mindly_full_version");
        BillingClientImpl.store = store;
    }
}
