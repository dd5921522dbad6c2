// Piece of androidx/lifecycle/DelegateHolder.java: its other roles (the search's document load, a twin of AppController's
// ParseCallback role that SearchViewFragment uses; the retained-ideas filter; and library code merged into the class)
// return to it when what they use compiles. Class
// declaration there: public class DelegateHolder implements ListUpdateCallback, MenuCallback, Mapper,         BooleanCallback, FileCallback, ParseCallback, StorageClient, ResultCallback, ValueSource, InstanceSource,         EventReceiver, BreadcrumbSource, Continuation,         ResponseAdapter, BodyConverter, ObjectProvider {
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.Window;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.recyclerview.widget.ListUpdateCallback;
import androidx.recyclerview.widget.RecyclerView;

import accessibility.NodeInfo;
import accessibility.NodeProviderWrapper;
import accessibility.NodeProviderWrapper26;
import actionbar.ToolbarMenuHost;
import app.libraryinfo.ComponentAdapter;
import analyticsevents.EventReceiver;
import breadcrumbs.BreadcrumbSource;
import crashreport.CrashController;
import crashreport.CrashReporter;
import crashreport.LogMessageTask;
import crashreport.TaskUtils;
import crashreport.UncaughtExceptionTask;
import crashsettings.SettingsSource;
import app.document.DocumentWriter;
import app.document.IdeaDocument;
import app.document.ReadFileTask;
import app.export.ExportFormat;
import fontprovider.FontQuery;
import fontprovider.FontResult;
import fontres.FontFamilyEntry;
import fontres.FontFileEntry;
import fontres.FontFileUtils;
import function.Mapper;
import instances.InstanceSource;
import jsonencoding.EncoderConfig;
import jsonencoding.JsonWriter;
import app.menu.MenuBuilder;
import menu.MenuCallback;
import network.BodyConverter;
import network.CallFuture;
import network.CallbackBridge;
import network.HttpCall;
import network.ResponseAdapter;
import providers.ObjectProvider;
import settingsmodel.SettingsData;
import app.shape.SettingsParser;
import typeface.StyleExtractor;
import typeface.TypefaceHelper;
import app.util.AppController;
import app.util.BackgroundQueue;
import app.util.BooleanCallback;
import app.util.FileCallback;
import app.util.Logger;
import app.util.ParseCallback;
import app.util.ResultCallback;
import values.ValueSource;
import app.crashlytics.SettingsViewHelper;

import com.brirolia.mindly.base.DragOperationController;
import com.brirolia.mindly.highlights.AppGlobals;
import com.brirolia.mindly.highlights.SearchViewFragment;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

    public DelegateHolder() {
        // API 26 and higher get NodeProviderWrapper26; older levels get NodeProviderWrapper.
        this.delegate = Build.VERSION.SDK_INT >= 26 ? new NodeProviderWrapper26(this) : new NodeProviderWrapper(this);
    }
    


    
    /**
     * Settings version 3 is parsed by SettingsViewHelper(14) and every other version by
     * SettingsParser(13). A missing settings_version throws JSONException.
     */
    public SettingsData parseSettings(JSONObject json) throws JSONException {
        return (json.getInt("settings_version") != 3 ?
        		new SettingsParser(13) :
        		new SettingsViewHelper(14)).parseSettings((SettingsParser) delegate, json);
    }

    @Override
    public void registerBreadcrumbHandler(ComponentAdapter breadcrumbEventHandler) {
        this.delegate = breadcrumbEventHandler;
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Registered Firebase Analytics event receiver for breadcrumbs", null);
        }
    }

    /**
     * Does nothing until a handler is registered. The message is "$A$:" followed by {"name":...,
     * "parameters":{...}}, timestamped relative to the reporter's start time, and logged on the
     * controller's queue, not this thread.
     */
    @Override
    public void onEvent(Bundle bundle, String str) {
        ComponentAdapter breadcrumbEventHandler = (ComponentAdapter)this.delegate;
        if (breadcrumbEventHandler != null) {
            try {
                String message = "$A$:" + toJsonEvent(bundle, str);
                CrashReporter reporter = (CrashReporter) breadcrumbEventHandler.target;
                long timestamp = System.currentTimeMillis() - reporter.startTime;
                CrashController controller = reporter.controller;
                LogMessageTask logTask = new LogMessageTask(controller, timestamp, message);
                controller.taskQueue.execute(logTask);
            } catch (JSONException unused) {
                Log.w("FirebaseCrashlytics", "Unable to serialize Firebase Analytics event to breadcrumb.", null);
            }

        }
    }

	/**
	 * An IOException is swallowed and whatever was written so far is returned, possibly partial
	 * JSON.
	 */
	public String toJsonString(Object obj) {
	    StringWriter jsonWriter = new StringWriter();
	    try {
	        writeJson(jsonWriter, obj);
	    } catch (IOException unused) {
	    }
	    return jsonWriter.toString();
	}

	/**
	 * delegate must be an EncoderConfig. finish must run before the flush so the closing output
	 * reaches the writer.
	 */
	public void writeJson(Writer writer, Object obj) throws IOException {
	    JsonWriter jsonWriter = new JsonWriter(writer, ((EncoderConfig)this.delegate).objectEncoders, ((EncoderConfig)this.delegate).valueEncoders, ((EncoderConfig)this.delegate).fallbackEncoder, ((EncoderConfig)this.delegate).ignoreNullValues);
	    jsonWriter.write(obj);
	    jsonWriter.finish();
	    jsonWriter.output.flush();
	}

    /**
     * Locking the controller makes concurrent uncaught exceptions run one at a time. The crashing
     * thread blocks until the queued task finishes or await throws, which is only logged.
     */
    public void handleUncaughtException(final SettingsSource settingsSource, final Thread thread, final Throwable th) {
        final CrashController crashlyticsController = (CrashController)this.delegate;
        synchronized (crashlyticsController) {
        	String str = "Handling uncaught exception \"" + th + "\" from thread " + thread.getName();
            if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                Log.d("FirebaseCrashlytics", str, null);
            }
            
            final Date date = new Date();
            Task task = crashlyticsController.taskQueue.submit(new UncaughtExceptionTask(crashlyticsController, date, th, thread, settingsSource));
            try {
                TaskUtils.await(task);
            } catch (Exception e) {
                Log.e("FirebaseCrashlytics", "Error handling uncaught exception", e);
            }
        }
    }

    // Picks the candidate closest to the requested weight (bold or regular), preferring a matching italic flag
    public static Object findBestMatch(Object[] candidates, int style, StyleExtractor extractor) {
        // Style bit 0 selects weight 700 (bold), otherwise 400; bit 1 requests italic.
        int targetWeight = ((style & 0x1) == 0) ? 400 : 700;
        boolean italic = ((style & 0x2) != 0) ? true : false;
        
        Object best = null;
        int bestScore = Integer.MAX_VALUE;
        
        for (Object val : candidates) {
        	// Weight distance counts double and an italic mismatch adds 1, so weight dominates.
        	// For a 700 target, 700 upright scores 1 and 600 italic scores 200. Ties keep the
        	// earlier candidate, and an empty array returns null.
        	int score = Math.abs(extractor.getWeight(val) - targetWeight) * 2;
        	boolean n = extractor.isItalic(val);
        	score += (n == italic) ? 0 : 1;
        	if (best == null || bestScore > score) {
        		best = val;
        		bestScore = score;
        	}
        }
        return best;
    }

    /**
     * delegate must be the ConcurrentHashMap made by the (variant, extra) constructor.
     */
    public Typeface createFromFontFamily(Context context, FontFamilyEntry family, Resources resources, int style) {
        ComponentAdapter styleExtractor = new ComponentAdapter(this, 4);
        FontFileEntry entry = (FontFileEntry) findBestMatch(family.entries, style, styleExtractor);
        if (entry == null) {
            return null;
        }
        int resourceId = entry.resourceId;
        String fileName = entry.fileName;
        Typeface typeface = TypefaceHelper.impl.createFromResourceFont(context, resources, resourceId, fileName, style);
        if (typeface != null) {
            // Only successfully created typefaces are cached.
            String key = TypefaceHelper.createResourceKey(resources, resourceId, style);
            TypefaceHelper.cache.put(key, typeface);
        }
        // The family is remembered under the typeface's native handle
        long nativeInstance;
        if (typeface != null) {
            try {
                // Reads the private Typeface field native_instance by reflection; if it is missing
                // or inaccessible, the handle counts as 0.
                Field declaredField = Typeface.class.getDeclaredField("native_instance");
                declaredField.setAccessible(true);
                nativeInstance = ((Number) declaredField.get(typeface)).longValue();
            } catch (NoSuchFieldException | IllegalAccessException e) {
                Log.e("TypefaceCompatBaseImpl", "Could not retrieve font from family.", e);
                nativeInstance = 0L;
            }
        } else {
            nativeInstance = 0L;
        }
        // A zero handle means no key, so the family is not recorded.
        if (nativeInstance != 0L) {
            ((ConcurrentHashMap) delegate).put(nativeInstance, family);
        }
        return typeface;
    }

    /**
     * An empty array returns null. The stream is closed in finally whether or not loading
     * succeeds.
     */
    public Typeface createFromFontResults(Context context, FontResult[] results, int style) {
        int length = results.length;
        InputStream stream = null;
        if (length < 1) {
            return null;
        }
        FontResult result = findBestFontResult(style, results);
        try {
            stream = context.getContentResolver().openInputStream(result.uri);
            return createFromInputStream(context, stream);
        } catch (IOException e) {
            return null;
        } finally {
            FontFileUtils.closeQuietly(stream);
        }
    }

    /**
     * Typeface.createFromFile needs a path, so the stream is copied to a temp file that is deleted
     * on every exit path.
     */
    public Typeface createFromInputStream(Context context, InputStream stream) {
        File file = FontFileUtils.getTempFile(context);
        if (file == null) {
            return null;
        }
        try {
            if (!FontFileUtils.copyToFile(file, stream)) {
                return null;
            }
            return Typeface.createFromFile(file.getPath());
        } catch (RuntimeException e) {
            return null;
        } finally {
            file.delete();
        }
    }

    /**
     * Same temp-file approach; fileName and style are not used here.
     */
    public Typeface createFromResourceFont(Context context, Resources resources, int resourceId, String fileName, int style) {
        File file = FontFileUtils.getTempFile(context);
        if (file == null) {
            return null;
        }
        try {
            if (!FontFileUtils.copyResourceToFile(file, resources, resourceId)) {
                return null;
            }
            return Typeface.createFromFile(file.getPath());
        } catch (RuntimeException e) {
            return null;
        } finally {
            file.delete();
        }
    }

    public FontResult findBestFontResult(int style, FontResult[] results) {
        return (FontResult) findBestMatch(results, style, new AppController(this, 4));
    }

    /**
     * Every signature of the provider package goes into a single certificate set. delegate must be
     * a SettingsViewHelper.
     */
    public FontQuery createFontQuery(ProviderInfo info, PackageManager manager) throws PackageManager.NameNotFoundException {
        String authority = info.authority;
        String packageName = info.packageName;
        Signature[] signatures = ((SettingsViewHelper) delegate).getSignatures(manager, packageName);
        ArrayList certificates = new ArrayList<>();
        for (Signature signature : signatures) {
            certificates.add(signature.toByteArray());
        }
        List certificateSets = Collections.singletonList(certificates);
        return new FontQuery(authority, packageName, "emojicompat-emoji-font", certificateSets);
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menuBuilder, MenuItem menuItem) {
        return false;
    }

    /**
     * If the overflow menu is showing, panel 108 is reported closed; otherwise it is opened only
     * when onPreparePanel with id 0 returns true.
     */
    @Override
    public void onMenuModeChange(MenuBuilder menuBuilder) {
        if (((ToolbarMenuHost)this.delegate).toolbarHolder.toolbar.isOverflowMenuShowing()) {
        	Window.Callback callback = ((ToolbarMenuHost)this.delegate).windowCallback;
            callback.onPanelClosed(108, menuBuilder);
        } else if (((ToolbarMenuHost)this.delegate).windowCallback.onPreparePanel(0, null, menuBuilder)) {
        	((ToolbarMenuHost)this.delegate).windowCallback.onMenuOpened(108, menuBuilder);
        }
    }


    @Override
    public Object get() {
        return delegate;
    }

    /**
     * Returns the idea's ID only when the retained-ideas map lacks it, otherwise null.
     */
    @Override
    public Object apply(Object idea) {
        IdeaProxy ideaProxy = (IdeaProxy) idea;
        ComponentAdapter retainedIdeas = (ComponentAdapter) ((DocumentWriter)delegate).completion;
        String ideaID = ideaProxy.ideaId;
        if (!((HashMap)retainedIdeas.target).containsKey(ideaID)) {
            return ideaProxy.ideaId;
        }
        return null;
    }

    /**
     * Enqueues the call asynchronously and returns the CallFuture that the CallbackBridge is
     * given.
     */
    @Override
    public Object adapt(HttpCall call) {
 		CallFuture cancellable = new CallFuture(call);
    	call.enqueue(new CallbackBridge(0, this, cancellable));
    	return cancellable;
    }

    /**
     * A null converted body becomes an empty Optional instead of null.
     */
    @Override
    public Object convert(Object value) {
        ResponseBody responseBody = (ResponseBody) value;
        return Optional.ofNullable(((BodyConverter)delegate).convert(responseBody));
    }

    @Override
    public Type responseType() {
        return (Type)delegate;
    }

    /**
     * Forwards list-diff callbacks to the matching RecyclerView.Adapter notifications.
     */
    @Override
    public void onChanged(int position, int count, Object payload) {
    	((RecyclerView.Adapter)delegate).notifyItemRangeChanged(position, count, payload);
	}

	@Override
	public void onInserted(int position, int count) {
		((RecyclerView.Adapter)delegate).notifyItemRangeInserted(position, count);
	}

	@Override
	public void onMoved(int fromPosition, int toPosition) {
		((RecyclerView.Adapter)delegate).notifyItemMoved(fromPosition, toPosition);
	}

	@Override
	public void onRemoved(int position, int count) {
		((RecyclerView.Adapter)delegate).notifyItemRangeRemoved(position, count);
	}

	public NodeInfo getEmptyItem(int index) {
        return null;
	}

	public NodeInfo getItem(int index) {
		return null;
	}


    /**
     * Counts the latch down whatever the task's outcome; the task result is never read.
     */
    @Override
    public Object then(Task task) {
        CountDownLatch latch = (CountDownLatch) delegate;
        ExecutorService executorService = TaskUtils.executor;
        latch.countDown();
        return null;
    }
    
    /**
     * A null document means parsing failed: a toast is shown and the fragment closes.
     */
    @Override
	public void onParsed(IdeaDocument ideaDocument) {
		if(ideaDocument != null) {
	        SearchViewFragment searchViewFragment = (SearchViewFragment)delegate;
	        searchViewFragment.switchToDocument(ideaDocument);
		    return;
	    } 
	        
		AppGlobals.showToast(AppGlobals.getLocalString("DocumentOpeningFailureDialog:Title", "Could not load document"));
		((SearchViewFragment)delegate).onClose();
	}
}
