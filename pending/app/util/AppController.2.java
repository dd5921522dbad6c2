// Piece of app/util/AppController.java: its other roles (library code merged into the class: AppCompat, Material and
// analytics-connector internals) return to it when what they use compiles. Class declaration there:
// public class AppController implements  y1_2, y.l_2, DragGestureListener, ResultCallback, BooleanCallback,
//         ParseCallback, NodeVisitor, DocumentFetchListener, f0.q_2, t3.l_2, j4.a_2 {
import android.content.ClipData;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputContentInfo;
import android.widget.TextView;

import androidx.appcompat.widget.y1_2;

import com.brirolia.mindly.base.DockAreaView;
import com.brirolia.mindly.base.DragDelegate;
import com.brirolia.mindly.base.DragGestureListener;
import com.brirolia.mindly.base.DragHost;
import com.brirolia.mindly.base.DragOperationController;
import com.brirolia.mindly.base.IdeaView;
import com.brirolia.mindly.dropbox.DropboxFolderManager;
import com.brirolia.mindly.highlights.AppGlobals;
import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.document.IdeaDocument;
import document.ListenerAction;
import document.PersistenceController;
import app.crashlytics.ByteStringFactory;
import app.color.Idea;

import app.viewcompat.i1_2;
import app.viewcompat.q0_2;

import java.util.Objects;
import java.util.WeakHashMap;




    /**
     * Stores the insets on the app bar only when f0.z_2.b accepts it, and stores null otherwise.
     * Layout is requested only when the stored value changes. The incoming insets are always
     * returned unchanged.
     */
    @Override
    public final i1_2 k(View view, i1_2 insets) {
        AppBarLayout appBarLayout = (AppBarLayout)this.state;
        WeakHashMap viewCache = q0_2.a;
        i1_2 appliedInsets;
        if (f0.z_2.b(appBarLayout)) {
            appliedInsets = insets;
        } else {
            appliedInsets = null;
        }

        if (!Objects.equals(appBarLayout.i, appliedInsets)) {
            appBarLayout.i = appliedInsets;
            // Drawing stays enabled only while s is set and the top inset is positive.
            appBarLayout.setWillNotDraw(!(appBarLayout.s != null && appBarLayout.getTopInset() > 0));
            appBarLayout.requestLayout();
        }

        return insets;
    }


    @Override
    public final int m(Object item) {
        return ((c0.h_2) item).c;
    }

    @Override
    public final boolean n(Object item) {
        return ((c0.h_2) item).d;
    }

    /**
     * On API 25 and above, with bit 1 of flags set, permission is requested first. If that fails,
     * the method returns false and inserts nothing. Returns true only when q0_2.g returns null.
     */
    public final boolean v(g5.d_2 contentInfo, int flags, Bundle bundle) {
        boolean result = false;
        if (Build.VERSION.SDK_INT >= 25 && (flags & 1) != 0) {
            try {
                ((i0.g_2) contentInfo.d).e();
            } catch (Exception permissionError) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", permissionError);
                return false;
            }

            InputContentInfo inputContentInfo = (InputContentInfo) ((i0.g_2) contentInfo.d).a();
            if (bundle == null) {
                bundle = new Bundle();
            } else {
                // Copied so the caller's Bundle is not modified.
                bundle = new Bundle(bundle);
            }
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo);
        }

        ClipData clip = new ClipData(((i0.g_2) contentInfo.d).getDescription(), new ClipData.Item(((i0.g_2) contentInfo.d).b()));
        AppController builder = new AppController(clip, 2);
        Uri contentUri = ((i0.g_2) contentInfo.d).f();
        ((f0.e_2) builder.state).a(contentUri);
        ((f0.e_2) builder.state).setExtras(bundle);
        f0.h_2 payload = ((f0.e_2) builder.state).build();

        return q0_2.g((View) this.state, payload) == null ? true : result;
    }

    /**
     * Cancels all pending callbacks. If menu is not in k, it stops there. Otherwise it schedules a
     * task with the entry after menu, which is null when menu is last.
     */
    @Override
    public final void p(h.o_2 menu, h.q_2 item) {
        Handler hoverHandler = ((h.i_2) this.state).i;
        hoverHandler.removeCallbacksAndMessages(null);
        int count = ((h.i_2) this.state).k.size();

        int index = 0;
        while (true) {
            if (index >= count) {
                index = -1;
                break;
            }
            if (menu == ((h.h_2) ((h.i_2) this.state).k.get(index)).b) {
                break;
            }
            index++;
        }

        if (index == -1) {
            return;
        }

        index++;
        h.h_2 nextInfo = index < ((h.i_2) this.state).k.size() ? (h.h_2) ((h.i_2) this.state).k.get(index) : null;

        h.g_2 task = new h.g_2(this, nextInfo, item, menu, 0);
        // postAtTime takes uptime milliseconds, so this runs 200 ms from now. Tagging the task
        // with menu lets o() cancel it.
        long uptime = SystemClock.uptimeMillis() + 200L;
        ((h.i_2) this.state).i.postAtTime(task, menu, uptime);
    }

    /**
     * Cancels only callbacks tagged with this menu.
     */
    @Override
    public final void o(h.o_2 menu, MenuItem item) {
        ((h.i_2) this.state).i.removeCallbacksAndMessages(menu);
    }

    /**
     * Logs "clx"/"_ae" with _r=1 only when neither set holds those names and the bundle contains
     * none of the keys in f4.b_2.d. Any matching key skips logging.
     */
    @Override
    public final void q(Bundle bundle) {
        e4.b_2 connector = (e4.b_2) state;
        if (!f4.b_2.c.contains("clx") && !f4.b_2.b.contains("_ae")) {
            Iterator keyIterator = f4.b_2.d.iterator();
            do {
                if (!keyIterator.hasNext()) {
                    bundle.putLong("_r", 1L);
                    connector.a.logEvent("clx", "_ae", bundle);
                    return;
                }
            } while (!bundle.containsKey((String) keyIterator.next()));
        }
    }

    /**
     * A null textView throws before state is set.
     */
    public AppController(TextView textView) {
        mode = 9;
        if (textView != null) {
            state = new o0.i_2(textView);
        } else {
            throw new NullPointerException("textView cannot be null");
        }
    }



    /**
     * API 31 and above wraps the clip in f0.d_2, older versions in f0.f_2. Both receive the same
     * clip and source.
     */
    public AppController(ClipData clip, int sourceInt) {
        mode = 5;
        if (Build.VERSION.SDK_INT >= 31) {
            this.state = new f0.d_2(clip, sourceInt);
        } else {
            this.state = new f0.f_2(clip, sourceInt);
        }
    }
}
