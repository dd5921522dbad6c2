package androidx.lifecycle;

import app.util.AppController;
import app.util.BooleanCallback;
import app.util.Logger;
import com.brirolia.mindly.base.DragOperationController;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.GestureDetector;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.document.IdeaProxy;
import app.document.StorageClient;
import app.document.StorageListener;
import app.export.ExportFormat;
import com.brirolia.mindly.highlights.AppGlobals;

/**
 * Multi-role adapter: each constructor stores one object in delegate, and each method casts
 * delegate to the type it needs, so a method only works on an instance built around that type and
 * otherwise throws ClassCastException.
 */
public class a0_2 implements BooleanCallback, StorageClient {

    public Object delegate;

    public a0_2(Object obj) {
        this.delegate = obj;
    }

    @Override
    public void attachListener(StorageListener listener) {
    	listener.onDocumentSaved((IdeaProxy)delegate);
    }

    /**
     * Leaves delegate null, so any method that casts and dereferences it will throw
     * NullPointerException.
     */
    public a0_2(int a, int r, int g) {
    }

    public void disableLongPress() {
        ((GestureDetector) this.delegate).setIsLongpressEnabled(false);
    }

    /**
     * Event names are lowercased, and every event carries days_since_install.
     */
    public void logEvent(String event) {
        ((FirebaseAnalytics) this.delegate).a(toBundle(daysSinceInstallParams()), event.toLowerCase());
    }

    /**
     * Reports the error twice: as view_item with category "error", and as an "error" event with
     * the same params.
     */
    public void logErrorItem(String errorType) {
        HashMap params = daysSinceInstallParams();
        params.put(FirebaseAnalytics.Param.ITEM_ID, errorType);
        params.put(FirebaseAnalytics.Param.ITEM_NAME, errorType);
        params.put(FirebaseAnalytics.Param.ITEM_CATEGORY, "error");
        ((FirebaseAnalytics) this.delegate).a(toBundle(params), FirebaseAnalytics.Event.VIEW_ITEM);
        logEventWithParams("error", params);
    }

    public void logEventWithParams(String event, HashMap params) {
        ((FirebaseAnalytics) this.delegate).a(toBundle(params), event);
    }

    /**
     * Logs two events, a generic clipboard share and a per-format "share_" plus extension.
     */
    public void logShare(ExportFormat exportFormat) {
        logEvent("share_via_clipboard");
        logEvent("share_" + exportFormat.extension);
    }

    /**
     * Counts whole days since the stored installation date. With no stored date, now is used,
     * giving 0. A future date is clamped to 0.
     */
    public static HashMap daysSinceInstallParams() {
        HashMap hashMap = new HashMap();
        Date date = new Date();
        long time = date.getTime();

        long longValue = PreferenceManager.getDefaultSharedPreferences(AppGlobals.appContext).getLong("MindlyInstallationDate", time);

        // 86400000 ms is one day and the division floors, so 36 hours (129600000 ms) gives 1.
        hashMap.put("days_since_install", Long.valueOf(Math.max(time - longValue, 0)/86400000L));
        return hashMap;
    }

    /**
     * The first event is built before the item fields are added, so "view_" plus str carries only
     * days_since_install. The same map is then extended for view_item.
     */
    public void logScreenView(String str) {
        HashMap daysSinceInstallParams = daysSinceInstallParams();
        ((FirebaseAnalytics) this.delegate).a(toBundle(daysSinceInstallParams), "view_".concat(str));
    	
        daysSinceInstallParams.put(FirebaseAnalytics.Param.ITEM_ID, str);
        daysSinceInstallParams.put(FirebaseAnalytics.Param.ITEM_NAME, str);
        daysSinceInstallParams.put(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        ((FirebaseAnalytics) this.delegate).a(toBundle(daysSinceInstallParams), FirebaseAnalytics.Event.VIEW_ITEM);
    }

    /**
     * Only String and Long values are supported; Integer, null or anything else throws, so counts
     * must be put as Long.
     */
    public static Bundle toBundle(HashMap hashMap) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : (Set<Map.Entry<String, Object>>) hashMap.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof String) {
                bundle.putString(entry.getKey(), value.toString());
            } else if (value instanceof Long) {
                bundle.putLong(entry.getKey(), ((Long) value).longValue());
            } else {
                throw new IllegalArgumentException("Analytics bundle");
            }
        }
        return bundle;
    }

    /**
     * Ignored unless a drag is active. On success in phase 3 the docked idea is cleared before the
     * drag ends; failure cancels the drag.
     */
    @Override
    public void onResult(boolean successful) {
        if (!((DragOperationController)((AppController)this.delegate).state).isDragActive()) {
            Logger.logInfo("DragOperationController", "Ignoring acceptDraggedIdea block - we are not operative");
            return;
        }
        if (successful) {
            Logger.logInfo("DragOperationController", "DEBUG: Success!");
            Object o = ((AppController)this.delegate).state;
            if(((DragOperationController)o).dragSource == 3) {
                ((DragOperationController)o).setDockedIdea(null, null);
            }
            ((DragOperationController)((AppController)this.delegate).state).endDragOperation();
        } else {
            ((DragOperationController)((AppController)this.delegate).state).handleDragCancel();
        }
    }
}
