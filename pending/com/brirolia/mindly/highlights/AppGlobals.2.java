// Piece of highlights/AppGlobals.java: its analytics holder (androidx.lifecycle.a0_2, which waits in
// pending/) and app state; these lines return to AppGlobals (imports, fields, and the holder set up
// at the start of initialize) when a0_2 and AppState compile.
import com.google.firebase.analytics.FirebaseAnalytics;
import androidx.lifecycle.a0_2;
import app.view.AppState;
    public static AppState appState;
    public static a0_2 analyticsHolder;
            if (analyticsHolder == null)
            {
                a0_2 holder = new a0_2(0, 0, 0);
                holder.c = FirebaseAnalytics.getInstance(context);
                analyticsHolder = holder;
            }
