/*
 * Robolectric tests of the picture view, the editor that `MainActivity.openIdeaEditor` opens for
 * image ideas, rendered with native graphics so that bitmaps hold real pixels. Each test builds an
 * `Idea` with a solid-colour bitmap or a stored attachment hash and opens its editor. A test
 * either picks or takes a picture through the menu, with the camera permission answered on
 * Dexter's screen, or drives touches on the `TouchImageView`. Results come from the activity's
 * picture state, the image view's drawable, and the `EventBundleHolder` events that the app posts
 * on `AppController` when the view closes, which `setUp` collects into `results`.
 */
package com.brirolia.mindly.highlights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.brirolia.mindly.highlights.AppTestSupport.tap;
import static com.brirolia.mindly.highlights.AppTestSupport.views;
import static com.brirolia.mindly.highlights.AppTestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.PopupMenu;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import app.color.ContentHash;
import app.color.Idea;
import app.crashlytics.EventBundleHolder;
import app.util.AppController;
import com.brirolia.mindly.base.PictureCaptureUtility;
import com.brirolia.mindly.base.PictureView;
import com.brirolia.mindly.base.PictureViewFragment;
import com.brirolia.mindly.base.TouchImageView;
import com.karumi.dexter.DexterActivity;

/**
 * The activity's editor of image ideas, the picture view: choosing a picture (picker or camera,
 * after Dexter's permission request), zooming it, and its result on close.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicturesTest {

    /**
     * The install's files directory from `freshInstall`; attachments are stored in its
     * "attachments" subfolder.
     */
    private File dir;
    /**
     * Filled by the listener registered in `setUp`, in the order the events are posted.
     */
    private final List<EventBundleHolder> results = new ArrayList<>();

    @Before
    public void setUp() {
        dir = AppTestSupport.freshInstall();
        // Registering with `this` as the owner lets `tearDown` remove exactly this listener, so a
        // later test's events don't land in an old list.
        AppController.getInstance().register(this, EventBundleHolder.class, event -> results.add((EventBundleHolder) event));
    }

    @After
    public void tearDown() {
        AppController.getInstance().unregister(this);
    }

    private static Bitmap picture(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Fills the whole bitmap with one colour, so any pixel can be checked against it.
        new Canvas(bitmap).drawColor(color);
        return bitmap;
    }

    /** The launcher, started, with the picture view of an image idea above its home screen. */
    private MainActivity openPictureView(Bundle action, Idea idea) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.openIdeaEditor(action, idea);
        // Idling lets the editor's fragment transaction finish before the view is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static PictureView pictureView(Activity activity) {
        // Takes the first picture view in the window; the tests open one at a time per activity.
        return views(activity.getWindow().getDecorView(), PictureView.class).get(0);
    }

    /** Chooses the item with this title in the picture view's menu. */
    private static void choose(PictureView view, String title) {
        tap(view.menuButton);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < menu.getMenu().size(); i++) {
            MenuItem item = menu.getMenu().getItem(i);
            if (title.contentEquals(item.getTitle())) {
                // Calls the menu's click listener directly with the matching item, which stands
                // for tapping that item in the popup.
                shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(item);
                return;
            }
        }
        // Reached only when no item title matches.
        throw new AssertionError("no item " + title);
    }

    /** Dexter's permission screen comes up and the camera permission is answered. */
    private static void answerPermission(Activity activity, boolean grant) {
        // Requesting the permission starts Dexter's activity from the application, so the intent
        // is read from the application's shadow and not the activity's.
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), intent.getComponent().getClassName());
        if (grant) {
            // The permission is granted before Dexter's activity is built, so Dexter finds it
            // already held and does not ask.
            shadowOf(activity.getApplication()).grantPermissions("android.permission.CAMERA");
        }
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, intent).setup().get();
        if (!grant) {
            // When not granted, Dexter asks for the permission with request code 42, and the
            // denial is fed back under that same code.
            assertEquals(42, shadowOf(dexter).getNextStartedActivityForResult().requestCode);
            dexter.onRequestPermissionsResult(42, new String[] {"android.permission.CAMERA"},
                    new int[] {PackageManager.PERMISSION_DENIED});
        }
    }

    @Test
    public void aPickedImageReplacesThePictureAndIsStoredUnderItsHashOnClose() throws Exception {
        Idea idea = new Idea(2);
        idea.setImage(picture(40, 30, Color.BLUE), null);
        Bundle action = new Bundle();
        action.putString("action", "edit");
        MainActivity activity = openPictureView(action, idea);
        PictureView view = pictureView(activity);
        // The picture view starts by showing the idea's own bitmap object, not a copy.
        assertSame(idea.getImage(), activity.getPictureState().preview);

        File picked = new File(dir, "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            picture(2048, 1024, Color.RED).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        choose(view, "Select image");
        answerPermission(activity, true);
        // With the permission granted, the next request is the picker, whose result the test
        // supplies with the file's URI.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Bitmap shown = activity.getPictureState().preview;
        // The 2048×1024 pick is shown at 1024×512, half in each dimension, with its 2:1 shape
        // kept.
        assertEquals(1024, shown.getWidth());
        assertEquals(512, shown.getHeight());

        tap(view.titleBar.closeButton);
        // Closing posts the result event, possibly later, so the test waits for it.
        waitUntil(() -> results.size() == 1);
        EventBundleHolder result = results.get(0);
        // The result carries the same action Bundle that opened the view.
        assertSame(action, result.extras);
        assertTrue(result.pending);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        shown.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The expected file name comes from hashing the PNG encoding of the shown bitmap, so the
        // stored attachment must be named after that hash.
        String name = ContentHash.ofSha1(png.toByteArray()).fileName;
        assertTrue(new File(new File(dir, "attachments"), name).isFile());
        // Applying the result to the idea gives it the shown bitmap and the same hash.
        result.onIdeaSelected(idea);
        assertSame(shown, idea.getImage());
        assertEquals(name, idea.imageHash.fileName);
        assertNull(activity.getFragmentManager().findFragmentByTag("PictureViewFragment"));
    }

    @Test
    public void aPhotoTakenWithTheCameraIsShown() throws Exception {
        // Declaring a camera feature lets the "Take photo" path run.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Idea idea = new Idea(2);
        idea.setImage(picture(40, 30, Color.BLUE), null);
        MainActivity activity = openPictureView(new Bundle(), idea);

        choose(pictureView(activity), "Take photo");
        answerPermission(activity, true);
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The capture intent names an output location, so the photo is read from a file and not
        // from the result data, which is why null is passed as the result.
        assertNotNull(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // A photo taken with the camera turned: its EXIF orientation 6 asks for a quarter turn.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture(1024, 768, Color.GREEN).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        byte[] exif = {(byte) 0xFF, (byte) 0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0, 'M', 'M', 0, 42, 0, 0, 0, 8,
                0, 1, 1, 18, 0, 3, 0, 0, 0, 1, 0, 6, 0, 0, 0, 0, 0, 0};
        // The EXIF segment is written right after the JPEG's first two bytes, ahead of the rest of
        // the encoded stream.
        try (FileOutputStream out = new FileOutputStream(PictureCaptureUtility.pendingPhotoFile)) {
            out.write(jpeg.toByteArray(), 0, 2);
            out.write(exif);
            out.write(jpeg.toByteArray(), 2, jpeg.size() - 2);
        }
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        Bitmap shown = activity.getPictureState().preview;
        assertEquals(768, shown.getWidth());
        // The quarter turn swaps the sides: the 1024×768 photo is shown as 768×1024.
        assertEquals(1024, shown.getHeight());
        int pixel = shown.getPixel(10, 10);
        // The pixel must still be green after decoding and turning.
        assertTrue(Color.green(pixel) > 200 && Color.red(pixel) < 50);
        // The pending file reference is cleared once the photo has been taken in.
        assertNull(PictureCaptureUtility.pendingPhotoFile);
        // Flushes the main-loop work left from taking in the photo.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aDeniedPermissionChangesNothing() throws Exception {
        Idea idea = new Idea(2);
        Bitmap before = picture(40, 30, Color.BLUE);
        idea.setImage(before, null);
        MainActivity activity = openPictureView(new Bundle(), idea);

        choose(pictureView(activity), "Select image");
        answerPermission(activity, false);
        // Drains every started-for-result request; each one must be Dexter's, so no picker was
        // started after the denial.
        for (ShadowActivity.IntentForResult started; (started = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            assertEquals(DexterActivity.class.getName(), started.intent.getComponent().getClassName());
        }
        assertEquals("We need your permission to select image", ShadowToast.getTextOfLatestToast());
        // The preview still holds the exact bitmap it had before.
        assertSame(before, activity.getPictureState().preview);
    }

    @Test
    public void aDoubleTapZoomsThePictureAndADragPansIt() throws Exception {
        Idea idea = new Idea(2);
        idea.setImage(picture(400, 400, Color.BLUE), null);
        MainActivity activity = openPictureView(new Bundle(), idea);
        TouchImageView image = views(activity.getWindow().getDecorView(), TouchImageView.class).get(0);
        // The width of the picture as first fitted into the view, before any zoom.
        float fitted = TouchImageView.getScaledWidth(image);

        long t = SystemClock.uptimeMillis();
        // Two taps at the same point, 100 ms apart; each `idleFor` moves the clock on with them,
        // so the second tap falls within the double-tap window.
        for (int i = 0; i < 2; i++) {
            image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
            image.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 100, 0));
            t += 100;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The zoom runs as an animation; it is done when the state is back to NONE and the zoom
        // has reached `maxZoom`.
        waitUntil(() -> image.state == TouchImageView.State.NONE && image.currentZoom == image.maxZoom);
        // Zooming scales the width by `maxZoom`, to within one pixel.
        assertEquals(fitted * image.maxZoom, TouchImageView.getScaledWidth(image), 1);

        image.matrix.getValues(image.matrixValues);
        float left = image.matrixValues[Matrix.MTRANS_X];
        t = SystemClock.uptimeMillis();
        // A drag from x 300 to x 350 is expected to move the picture's X translation by the same
        // 50 pixels.
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, 350, 300, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 350, 300, 0));
        image.matrix.getValues(image.matrixValues);
        assertEquals(left + 50, image.matrixValues[Matrix.MTRANS_X], 1);
    }

    @Test
    public void aStoredPictureIsLoadedFromTheAttachmentsAndAMissingOneIsReported() throws Exception {
        File attachments = new File(dir, "attachments");
        attachments.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(attachments, "ABC.png"))) {
            picture(60, 40, Color.RED).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Idea stored = new Idea(2);
        // The test expects this hash to resolve to the "ABC.png" file written above in
        // attachments.
        stored.imageHash = new ContentHash("ABC", "png");
        MainActivity activity = openPictureView(new Bundle(), stored);
        waitUntil(() -> activity.getPictureState().isPreviewReady);
        // Gives the loaded bitmap time to reach the image view before its drawable is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        BitmapDrawable shown = (BitmapDrawable) views(activity.getWindow().getDecorView(), TouchImageView.class).get(0).getDrawable();
        // A width of 60 shows the drawable is the stored 60×40 picture, not a placeholder.
        assertEquals(60, shown.getBitmap().getWidth());

        Idea missing = new Idea(2);
        // There is no file for this hash, so loading it must fail.
        missing.imageHash = new ContentHash("DEF", "png");
        MainActivity second = openPictureView(new Bundle(), missing);
        waitUntil(() -> second.getPictureState().isPreviewReady);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        PictureViewFragment fragment = (PictureViewFragment) second.getFragmentManager().findFragmentByTag("PictureViewFragment");
        assertEquals("Attachment not available", fragment.textView.getText().toString());
        // Once the load fails, the progress bar is gone and the message is shown in its place.
        assertNull(fragment.progressBar);
    }
}
