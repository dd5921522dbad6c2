package listeners;

import com.brirolia.mindly.base.CompositeView;
import com.brirolia.mindly.highlights.SolarSystemView;
import com.brirolia.mindly.highlights.SolarSystemViewFragment;

import app.document.PersistenceController;
import app.util.BooleanCallback;
import app.util.Logger;

/**
 * A callback whose behaviour is chosen by its mode.
 * <ul>
 * <li>5: the drill-down movie (first) inside the new solar system view (third) has ended; the old
 * view (second) is already gone. The movie is removed and the new view shows its content.</li>
 * <li>6: the reversed drill movie (second) inside the new view (first) has ended; the old view
 * (third) still lies above it and is removed with the movie.</li>
 * <li>7: the solar system's document was saved before deleting an idea of another document
 * (first the callback, then that document's file URL and the idea's identifier); the idea is then
 * deleted there, and the callback gets that result, or false when the save failed.</li>
 * </ul>
 * The new view takes the focus, which the removed one had, so that the keys reach it. An
 * interrupted movie leaves the views as they are.
 */
public final class IndexedListener implements BooleanCallback {
    public final SolarSystemViewFragment fragment;
    public final Object first;
    public final Object second;
    public final Object third;
    public final int mode;

    public IndexedListener(SolarSystemViewFragment fragment, Object first, Object second, Object third, int mode) {
        this.fragment = fragment;
        this.first = first;
        this.second = second;
        this.third = third;
        this.mode = mode;
    }

    @Override
    public void onResult(boolean success) {
        switch (mode) {
            case 5:
                Logger.logDebug("SolarSystemViewFragment", "Drill down animation completed! didEndNormally=" + success);
                if (success) {
                    ((CompositeView) first).removeFromSuperview();
                    ((SolarSystemView) third).hideContent(false);
                    ((SolarSystemView) third).requestFocus();
                }
                break;
            case 6:
                Logger.logDebug("SolarSystemViewFragment", "Drill up animation completed! didEndNormally=" + success);
                if (success) {
                    ((CompositeView) second).removeFromSuperview();
                    ((CompositeView) third).removeFromSuperview();
                    ((SolarSystemView) first).hideContent(false);
                    ((SolarSystemView) first).requestFocus();
                }
                break;
            case 7:
                BooleanCallback callback = (BooleanCallback) first;
                if (success) {
                    PersistenceController.getInstance().deleteIdea((String) second, (String) third, callback);
                } else {
                    callback.onResult(false);
                }
                break;
        }
    }
}
