/*
 * One untyped delegate field lets this class act as several unrelated wrappers. Each constructor
 * stores a different kind of object, and each method casts delegate to the type it expects, so
 * calling a method on a holder built for another type throws ClassCastException. The groups are
 * analytics logging over FirebaseAnalytics with a days-since-install parameter, drag-result
 * handling over an AppController, file reading through the file queue, an ArrayList-backed list, a
 * scaled and rotated bitmap, and an accessibility collection item. Static helpers turn parameter
 * maps into Bundles and Bundles into JSON text.
 */
package androidx.lifecycle;

import app.util.AppController;
import app.util.BooleanCallback;
import app.util.Logger;
import com.brirolia.mindly.base.DragOperationController;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.GestureDetector;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.document.IdeaProxy;
import app.document.ReadFileTask;
import app.document.StorageClient;
import app.document.StorageListener;
import app.export.ExportFormat;
import app.util.BackgroundQueue;
import app.util.FileCallback;
import com.brirolia.mindly.highlights.AppGlobals;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import org.json.JSONException;
import org.json.JSONObject;
import android.view.accessibility.AccessibilityNodeInfo;

public class DelegateHolder implements BooleanCallback, StorageClient, FileCallback {

    /**
     * The runtime type depends on the constructor used, and some constructors leave it null.
     */
    public Object delegate;

    public DelegateHolder(Object obj) {
        this.delegate = obj;
    }

    /**
     * Reports the delegate, cast to IdeaProxy, to the listener straight away as a saved document.
     */
    @Override
    public void attachListener(StorageListener listener) {
    	listener.onDocumentSaved((IdeaProxy)delegate);
    }

    /**
     * Example: a 4000x3000 bitmap is scaled to 1024x768, and with orientation 6 it is then rotated
     * 90 degrees to 768x1024.
     */
    public DelegateHolder(Bitmap bitmap, int orientation) {
        if (bitmap == null) {
            throw new RuntimeException("ExifBitmap: null bitmap");
        }
        // Integer math truncates the height, and a bitmap of width 0 throws ArithmeticException
        // here.
        int scaledHeight = bitmap.getHeight() * 1024 / bitmap.getWidth();
        int rotation = 0;
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, 1024, scaledHeight, false);
        // EXIF orientation codes for 90, 180 and 270 degree rotation
        if (orientation == 6) {
            rotation = 90;
        }
        if (orientation == 3) {
            rotation = 180;
        }
        if (orientation == 8) {
            rotation = 270;
        }
        // Any other orientation code leaves the scaled bitmap unrotated.
        if (rotation > 0) {
            Matrix matrix = new Matrix();
            // The rotation is about the centre, and createBitmap sizes the result to the rotated
            // bounds, so 90 and 270 swap width and height.
            matrix.setRotate(rotation, scaled.getWidth() / 2.0F, scaled.getHeight() / 2.0F);
            scaled = Bitmap.createBitmap(scaled, 0, 0, scaled.getWidth(), scaled.getHeight(), matrix, true);
        }
        this.delegate = scaled;
    }

    /**
     * Leaves delegate null.
     */
    public DelegateHolder(int a, int r, int g) {
    }

    public void disableLongPress() {
        ((GestureDetector) this.delegate).setIsLongpressEnabled(false);
    }

    /**
     * The event name is lowercased and carries only the days_since_install parameter.
     */
    public void logEvent(String event) {
        ((FirebaseAnalytics) this.delegate).a(toBundle(daysSinceInstallParams()), event.toLowerCase());
    }

    /**
     * The same map is sent twice: first as a VIEW_ITEM event with category error, then under the
     * name error.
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

    public void logShare(ExportFormat exportFormat) {
        logEvent("share_via_clipboard");
        logEvent("share_" + exportFormat.extension);
    }

    /**
     * A missing stored install date defaults to now, so the result is 0. Future dates are clamped
     * to 0, and the division truncates, so a gap of 302400000 ms (3.5 days) gives 3.
     */
    public static HashMap daysSinceInstallParams() {
        HashMap hashMap = new HashMap();
        Date date = new Date();
        long time = date.getTime();

        long longValue = PreferenceManager.getDefaultSharedPreferences(AppGlobals.appContext).getLong("MindlyInstallationDate", time);

        hashMap.put("days_since_install", Long.valueOf(Math.max(time - longValue, 0)/86400000L));
        return hashMap;
    }

    /**
     * The first Bundle is built before the item fields are added, so the view_ event carries only
     * days_since_install, while the VIEW_ITEM event carries all four fields.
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
     * Only String and Long values are allowed, so an Integer value throws
     * IllegalArgumentException. An empty map gives an empty Bundle.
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

    @Override
    public void onResult(boolean successful) {
        // A result that arrives while no drag is active is only logged.
        if (!((DragOperationController)((AppController)this.delegate).state).isDragActive()) {
            Logger.logInfo("DragOperationController", "Ignoring acceptDraggedIdea block - we are not operative");
            return;
        }
        if (successful) {
            Logger.logInfo("DragOperationController", "DEBUG: Success!");
            Object o = ((AppController)this.delegate).state;
            // The docked idea is cleared before the drag ends only when dragSource is 3.
            if(((DragOperationController)o).dragSource == 3) {
                ((DragOperationController)o).setDockedIdea(null, null);
            }
            ((DragOperationController)((AppController)this.delegate).state).endDragOperation();
        } else {
            ((DragOperationController)((AppController)this.delegate).state).handleDragCancel();
        }
    }

	/**
	 * A non-null file is read on the file queue using the screen rect; null is passed straight to
	 * the FileCallback in delegate.
	 */
	@Override
	public void onFile(File file) {
    	Rect rect;
    	if(file != null) {
    		rect = AppGlobals.screenRect;
    		// The task is given this holder, not delegate, together with the shared screen rect.
    		BackgroundQueue.getFileQueue().post(new ReadFileTask(this, file, rect, 1));
        } else {
            ((FileCallback)delegate).onFile(null);
        }
	}

    /**
     * This and toArray2 need the ArrayList delegate made by the int constructor.
     */
    public int size2() {
    	return ((ArrayList) delegate).size();
    }

    public Object[] toArray2(Object[] arr) {
        return ((ArrayList)delegate).toArray(arr);
    }

    /**
     * Negative i makes ArrayList throw IllegalArgumentException.
     */
    public DelegateHolder(int i) {
        this.delegate = new ArrayList(i);
    }

    /**
     * Variants 15 and 20 both end with a null delegate, and every other variant gets an empty
     * ConcurrentHashMap. The extra argument is not read.
     */
    public DelegateHolder(int variant, int extra) {
        if (variant != 15) {
            if (variant != 20) {
                this.delegate = new ConcurrentHashMap<>();
                return;
            }
            return;
        }
        this.delegate = null;
    }

    public boolean handleCommand(int i, int i2, Bundle bundle) {
        // Always declines, whatever the arguments.
        return false;
    }

    public void addItem(Object o) {
        ((ArrayList) delegate).add(o);
    }

    /**
     * Null is ignored. Collection is tested before Iterable because every Collection is Iterable.
     * An Iterator is drained and so consumed. Primitive arrays such as int[] are not Object[] and
     * reach the exception.
     */
    public void addAll2(Object container) {
        if(container == null) return;
        if(container instanceof Object[]) {
        	Object[] arr = (Object[])container;
        	// Capacity is grown once before copying, and empty arrays are skipped.
        	if(arr.length > 0) {
                ((ArrayList)delegate).ensureCapacity(((ArrayList)delegate).size() + arr.length);
                Collections.addAll(((ArrayList)delegate), arr);
        	}
        } else if(container instanceof Collection) {
        	((ArrayList)delegate).addAll((Collection) container);
        } else if (container instanceof Iterable) {
            for (Object element : (Iterable<?>) container) {
                ((ArrayList)delegate).add(element);
            }
        } else if (container instanceof Iterator) {
            Iterator iterator = (Iterator) container;
            while (iterator.hasNext()) {
                ((ArrayList)delegate).add(iterator.next());
            }
        } else {
            throw new UnsupportedOperationException("Don't know how to spread " + container.getClass());
        }
    }

    public static DelegateHolder of(Object obj) {
        // Rejecting null here means a holder made by of never has a null delegate.
        if (obj == null) {
            throw new NullPointerException("instance cannot be null");
        }
        return new DelegateHolder(obj);
    }

    /**
     * Example: a Bundle holding days_since_install=3 with name x gives
     * {"name":"x","parameters":{"days_since_install":3}}, though JSONObject does not fix key
     * order.
     */
    public static String toJsonEvent(Bundle bundle, String str) throws JSONException {
        JSONObject jSONObject = new JSONObject();
        JSONObject jSONObject2 = new JSONObject();
        for (String str2 : bundle.keySet()) {
            jSONObject2.put(str2, bundle.get(str2));
        }
        jSONObject.put("name", str);
        jSONObject.put("parameters", jSONObject2);
        return jSONObject.toString();
    }

    public static DelegateHolder obtainCollectionItem(int rowStart, int rowLength, int columnStart, int columnLength, boolean selected) {
        // The heading flag is always passed as false, and only selection comes from the caller.
        AccessibilityNodeInfo.CollectionItemInfo collectionItemInfo = AccessibilityNodeInfo.CollectionItemInfo.obtain(rowStart, rowLength, columnStart, columnLength, false, selected);
        return new DelegateHolder(collectionItemInfo);
    }
}
