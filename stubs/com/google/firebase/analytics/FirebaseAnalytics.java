// Stand-in for the hosted analytics client (the analytics service is not rebuilt): it keeps the
// events the app logs in memory, on this device only, and sends nothing.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    /** Logged events, oldest first: each is the event name and its parameters. */
    public final List<Object[]> events = new ArrayList<>();

    public static final class Param {
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
        public static final String ITEM_CATEGORY = "item_category";
    }

    public static final class Event {
        public static final String VIEW_ITEM = "view_item";
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /** Logs one event. */
    public void a(Bundle params, String name) {
        synchronized (events) {
            events.add(new Object[]{name, params});
        }
    }
}
