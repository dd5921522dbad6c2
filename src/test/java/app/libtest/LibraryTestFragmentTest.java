/*
 * Adds LibraryTestFragment to an activity's content on a 375 x 667 dp screen and checks where the
 * first child of its rendered view places its four buttons. Each button is recorded as the class
 * name of the button and of its first child. Its centre is converted from pixels to layout points
 * by dividing by AppGlobals.layoutScale and rounding. That way the wrapping kinds and the
 * positions are compared in one list.
 */
package app.libtest;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import com.brirolia.mindly.highlights.AppGlobals;
import com.brirolia.mindly.highlights.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class LibraryTestFragmentTest {

    /** Started in an activity, the fragment shows its four buttons in one column at x 100, y 100 to 250 points. */
    @Test
    @Config(qualifiers = "w375dp-h667dp")
    public void theFragmentLaysOutItsFourButtonsInAColumn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // What the app's activities do as they are created.
        AppGlobals.initialize(activity.getApplicationContext());
        // Registered before the fragment is added, since adding it creates its component views.
        MainActivity.registerNativeComponents();
        LibraryTestFragment fragment = new LibraryTestFragment();
        // commitNow attaches the fragment synchronously, and idle then runs whatever the main
        // looper has queued before the views are read.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // The scene's buttons: adder, gvA and gvB wrapped, gvC clipped; centres in layout points.
        ViewGroup scene = (ViewGroup) ((LibraryTestView) fragment.getView()).getRendered().getChildAt(0);
        List<String> buttons = new ArrayList<>();
        for (int i = 0; i < scene.getChildCount(); i++) {
            View button = scene.getChildAt(i);
            // A button that is a group is described by its first child, so a plain button appears
            // as its own class twice.
            View image = button instanceof ViewGroup ? ((ViewGroup) button).getChildAt(0) : button;
            buttons.add(button.getClass().getSimpleName() + "/" + image.getClass().getSimpleName() + " "
                    + Math.round((button.getLeft() + button.getWidth() / 2.0) / AppGlobals.layoutScale) + ","
                    + Math.round((button.getTop() + button.getHeight() / 2.0) / AppGlobals.layoutScale));
        }
        // The centres step down 50 points at x 100. For example, a button 100 pixels wide at left
        // 150 gives round((150 + 50) / 2) = 100 at scale 2.
        assertEquals(List.of("ImageButtonNative/ImageButtonNative 100,100", "WrapperNative/ImageButtonNative 100,150",
                "WrapperNative/ImageButtonNative 100,200", "ClipNative/ImageButtonNative 100,250"), buttons);
    }
}
