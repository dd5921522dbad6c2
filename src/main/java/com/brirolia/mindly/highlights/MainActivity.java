package com.brirolia.mindly.highlights;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.OpenableColumns;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.UUID;

import androidx.lifecycle.DelegateHolder;
import app.callback.ImageSaveCallback;
import app.callback.WebLinkResult;
import app.color.ContentHash;
import app.color.DispatchHolder;
import app.color.Idea;
import app.crashlytics.EventBundleHolder;
import app.crashlytics.KeyEventEntry;
import app.document.DocumentLoadHandler;
import app.ideas2.NativeComponentRegistry;
import app.document.IdeaDocument;
import app.document.ImportTask;
import app.export.SharingFragment;
import app.export.SharingHost2;
import app.document.PersistenceController;
import app.util.AppController;
import app.util.BackgroundQueue;
import app.util.Logger;
import app.util.ParseCallback;
import com.brirolia.mindly.R;
import com.brirolia.mindly.base.FragmentCloseListener;
import com.brirolia.mindly.base.HTMLPageViewFragment;
import com.brirolia.mindly.base.HelpViewFragment;
import com.brirolia.mindly.base.PictureViewFragment;
import com.brirolia.mindly.mindmap.MindmapViewFragment;
import events.MindmapDrillEvent;
import passcode.LockScreenFragment;

/**
 * The launcher. It sets up the app's globals, its crash logger and its library, and hosts the
 * app's screens as fragments on top of each other in one container.
 */
public final class MainActivity extends Activity implements FragmentCloseListener, SharingHost2 {
    private static final String TAG = "MainActivity";

    /** Request code of the document picker that imports a file. */
    public static final int IMPORT_REQUEST = 4242;

    /** The handler that was installed before the crash logger; the logger hands crashes on to it. */
    public static Thread.UncaughtExceptionHandler defaultExceptionHandler;

    /** The documents opened through openDocument, by file URL. */
    private final HashMap<String, IdeaDocument> openDocuments = new HashMap<>();

    private FrameLayout container;

    private static boolean nativeComponentsRegistered;

    /** The picture the picture view shows, kept across recreation (see getPictureState). */
    private BitmapRetainFragment pictureState;

    /** Set when the settings' Help item brings this activity back; onResume then shows the help page. */
    private boolean helpRequested;

    /** With a passcode set, the app away at least this long (since AppGlobals.lastActivityTime) is locked on its return. */
    public static final long LOCK_AFTER_MILLIS = 60 * 1000;

    /** Set in onCreate when the lock screen is due; onResume then shows it when a passcode is set. */
    private boolean lockAtStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppGlobals.initialize(getApplicationContext());
        installCrashLogger();
        registerNativeComponents();
        markFirstStart();
        // A start, or a restart in a new process (which has no last activity time), is locked.
        lockAtStart = savedInstanceState == null || System.currentTimeMillis() - AppGlobals.lastActivityTime >= LOCK_AFTER_MILLIS;
        AppGlobals.markActivity();

        container = new FrameLayout(this);
        container.setId(R.id.fragment_container);
        container.setBackground(AppGlobals.createPatternBackground());
        setContentView(container);

        PersistenceController.getInstance().refreshSyncState();
        AppGlobals.isReady = true;

        // A restored activity gets its fragments back from the saved state.
        if (savedInstanceState == null) {
            showFragment(new IdeaListViewFragment(), IdeaListViewFragment.TAG);
        }
    }

    /** The view layer's natives are registered once per process: the registry refuses a key twice. */
    public static synchronized void registerNativeComponents() {
        if (!nativeComponentsRegistered) {
            NativeComponentRegistry.Companion.registerNativeComponents();
            nativeComponentsRegistered = true;
        }
    }

    private static void installCrashLogger() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (!(current instanceof UncaughtExceptionLogger)) {
            defaultExceptionHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionLogger());
        }
    }

    /** On the first start, the installation gets its id and its date. */
    private void markFirstStart() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (!preferences.contains("installation_id")) {
            preferences.edit()
                    .putString("installation_id", UUID.randomUUID().toString())
                    .putLong("MindlyInstallationDate", System.currentTimeMillis())
                    .apply();
        }
    }

    /** Shows the fragment on top of the screens shown so far. */
    public void showFragment(Fragment fragment, String tag) {
        getFragmentManager().beginTransaction().add(container.getId(), fragment, tag).commit();
    }

    /** Shows the document's solar system above the screens shown so far; the view loads the document itself. */
    public void showDocument(String fileUrl) {
        showDocument(fileUrl, null);
    }

    /**
     * Shows the document's solar system with the idea, when given, at its centre. The new view
     * starts with an empty saved state, so a closed view's state doesn't win over its arguments.
     */
    public void showDocument(String fileUrl, String ideaIdentifier) {
        AppGlobals.putEmptyStateBundle("SolarSystemViewFragment");
        Bundle arguments = new Bundle();
        arguments.putString("fileURL", fileUrl);
        arguments.putString("ideaIdentifier", ideaIdentifier);
        SolarSystemViewFragment fragment = new SolarSystemViewFragment();
        fragment.setArguments(arguments);
        showFragment(fragment, "SolarSystemViewFragment");
    }

    /**
     * Shows the search above the screens shown so far: across all documents, or, given a
     * document's file URL, in that document.
     */
    public void openSearch(String fileUrl) {
        Bundle arguments = new Bundle();
        arguments.putString("fileURL", fileUrl);
        SearchViewFragment fragment = new SearchViewFragment();
        fragment.setArguments(arguments);
        showFragment(fragment, "SearchViewFragment");
    }

    /** Opens the settings: a floating window on tablets, the whole screen otherwise. */
    public void openSettings() {
        startActivity(new Intent(this, AppGlobals.isTabletLayout() ? SettingsActivityForTablet.class : SettingsActivity.class));
    }

    /** The Dropbox suggestion was accepted: the settings open, where Store in Dropbox is switched on. */
    public void refreshAfterSuggestion() {
        openSettings();
    }

    /** The settings' Help item starts this activity again with the action "open_help". */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        helpRequested = "open_help".equals(intent.getAction());
    }

    /**
     * The help page shows above the screens shown so far once this activity is back on top; the
     * lock screen shows above all at a start and on a return after LOCK_AFTER_MILLIS away.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (helpRequested) {
            helpRequested = false;
            showFragment(new HelpViewFragment(), "HelpViewFragment");
        }
        boolean away = System.currentTimeMillis() - AppGlobals.lastActivityTime >= LOCK_AFTER_MILLIS;
        if ((lockAtStart || away) && AppGlobals.getPasscode() != null
                && getFragmentManager().findFragmentByTag("LockScreenFragment") == null) {
            showFragment(new LockScreenFragment(), "LockScreenFragment");
        }
        lockAtStart = false;
    }

    /** The time the app is left, from which onResume counts the time away. */
    @Override
    protected void onPause() {
        super.onPause();
        AppGlobals.markActivity();
    }

    /** Each key-down also goes out on the app's event bus (the idea editor's Ctrl+Enter hears it from any field). */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            AppController.getInstance().post(new KeyEventEntry(event.getKeyCode(), event));
        }
        return super.dispatchKeyEvent(event);
    }

    /** Shows the mind map of the open document's idea above the screens shown so far. */
    public void openMindmap(IdeaDocument document, String ideaIdentifier) {
        Bundle arguments = new Bundle();
        arguments.putString("fileURL", document.fileUrl);
        arguments.putString("ideaIdentifier", ideaIdentifier);
        MindmapViewFragment fragment = new MindmapViewFragment();
        fragment.setArguments(arguments);
        showFragment(fragment, "MindmapViewFragment");
    }

    /**
     * Closes the mind map; given an idea's identifier, the document view below then shows that idea
     * (a MindmapDrillEvent on the app's event bus).
     */
    public void showIdea(Fragment fragment, String ideaIdentifier) {
        closeFragment(fragment);
        if (ideaIdentifier != null) {
            AppController.getInstance().post(new MindmapDrillEvent(ideaIdentifier));
        }
    }

    /**
     * The editor of an image (type 2) or web link (type 3) idea, over the screens shown so far: the
     * picture view for an image idea (its picture loaded from the attachments when it has only its
     * name); the web page for a link idea, or for a new link (no idea).
     * The action bundle comes back as the extras of the editor's result, an EventBundleHolder on
     * the app's event bus, so that the screen that asked can match it.
     */
    public void openIdeaEditor(Bundle action, Idea idea) {
        Bundle arguments = new Bundle();
        arguments.putBundle("luggage", action);
        if (idea != null && idea.type == 2) {
            BitmapRetainFragment state = getPictureState();
            state.preview = idea.getImage();
            state.isPreviewReady = state.preview != null;
            // A picture read from a document has only its name: it is loaded from the attachments,
            // and the picture view waits for it (DispatchHolder.setBitmap ends the wait).
            if (state.preview == null && idea.imageHash != null) {
                PersistenceController.getInstance().state.fetchAttachment(idea.imageHash,
                        new DelegateHolder(new DispatchHolder(state, null, 0)));
            }
            PictureViewFragment fragment = new PictureViewFragment();
            fragment.setArguments(arguments);
            // PictureView closes it by popping this back stack entry, named by its tag.
            getFragmentManager().beginTransaction().add(container.getId(), fragment, "PictureViewFragment")
                    .addToBackStack("PictureViewFragment").commit();
        } else {
            arguments.putString("url", idea != null ? idea.getWebLink().url : null);
            HTMLPageViewFragment fragment = new HTMLPageViewFragment();
            fragment.setArguments(arguments);
            showFragment(fragment, "HTMLPageViewFragment");
        }
    }

    /**
     * The picture view's picture and whether it is there yet, in a retained fragment, so that
     * both survive recreation.
     */
    public BitmapRetainFragment getPictureState() {
        if (pictureState == null) {
            pictureState = (BitmapRetainFragment) getFragmentManager().findFragmentByTag("BitmapRetainFragment");
        }
        if (pictureState == null) {
            pictureState = new BitmapRetainFragment();
            getFragmentManager().beginTransaction().add(pictureState, "BitmapRetainFragment").commit();
        }
        return pictureState;
    }

    /**
     * Closes the web page. A kept page (added) is the editor's result: its address and its
     * picture, stored in the attachments under its hash first; otherwise the result only says
     * that nothing changed.
     */
    public void closeHtmlPage(Fragment fragment, DelegateHolder picture, String url, boolean added) {
        closeFragment(fragment);
        EventBundleHolder result = new EventBundleHolder();
        result.extras = fragment.getArguments().getBundle("luggage");
        result.pending = added;
        if (!added) {
            AppController.getInstance().post(result);
            return;
        }
        Bitmap bitmap = (Bitmap) picture.delegate;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        byte[] bytes = outputStream.toByteArray();
        ContentHash hash = ContentHash.ofSha1(bytes);
        result.eventHandler = new WebLinkResult(url, bitmap, hash);
        PersistenceController.getInstance().state.uploadAttachment(hash, new ByteArrayInputStream(bytes),
                new ImageSaveCallback(this, result, hash, 7));
    }

    @Override
    /**
     * Closing a document view brings the home screen back: it is built anew, as on a resume, so
     * that it shows what changed meanwhile (the dock's idea among it).
     */
    public void closeFragment(Fragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction().remove(fragment);
        Fragment home = getFragmentManager().findFragmentByTag(IdeaListViewFragment.TAG);
        if (fragment instanceof SolarSystemViewFragment && home != null) {
            transaction.detach(home).attach(home);
        }
        transaction.commit();
    }

    /** The lock screen calls this once the right passcode was entered. */
    public void removeLockScreen(LockScreenFragment fragment) {
        closeFragment(fragment);
    }

    /** Ctrl+H in a screen shown above the home screen: back home, as the menu's Home item does. */
    public void handleShortcut(Fragment fragment) {
        closeFragment(fragment);
    }

    /** Opens the document by its file URL; getOpenDocument then finds it without loading it again. */
    public void openDocument(String fileUrl, ParseCallback callback) {
        PersistenceController.getInstance().fetchDocument(fileUrl, document -> {
            if (document != null) {
                openDocuments.put(fileUrl, document);
            }
            callback.onParsed(document);
        });
    }

    public IdeaDocument getOpenDocument(String fileUrl) {
        return openDocuments.get(fileUrl);
    }

    /** Shows the share screen of the open document's idea above the screens shown so far. */
    public void shareDocument(IdeaDocument document, String ideaIdentifier) {
        Bundle arguments = new Bundle();
        arguments.putString("fileURL", document.fileUrl);
        arguments.putString("ideaIdentifier", ideaIdentifier);
        SharingFragment fragment = new SharingFragment();
        fragment.setArguments(arguments);
        showFragment(fragment, "SharingFragment");
    }

    @Override
    public IdeaDocument findIdeaDocument(String fileUrl) {
        return getOpenDocument(fileUrl);
    }

    @Override
    public void requestIdeaDocument(String fileUrl, ParseCallback callback) {
        openDocument(fileUrl, callback);
    }

    @Override
    public void onPleaseCloseFragment(Fragment fragment) {
        closeFragment(fragment);
    }

    /** Deletes the document, or one idea of it when ideaId names an idea below its root. */
    public void removeDocument(IdeaDocument document, String ideaId) {
        PersistenceController.getInstance().deleteIdea(document.fileUrl, ideaId, success -> {
            if (success) {
                openDocuments.remove(document.fileUrl);
            } else {
                AppGlobals.showToast(AppGlobals.getLocalString("FailedToDeleteElement:Message", "Failed to delete element"));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == IMPORT_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            importDocument(data.getData());
        }
    }

    /**
     * Reads the picked file on the file queue, as OPML when its name ends in .opml and as the app's
     * own document otherwise; DispatchHolder's kind 13 closes it and opens the idea read (openIdea),
     * or tells that the document can't be opened.
     */
    public void importDocument(Uri uri) {
        Logger.logInfo(TAG, ">>importDocument: " + uri);
        InputStream stream;
        try {
            stream = getContentResolver().openInputStream(uri);
        } catch (Exception e) {
            Logger.logException(TAG, "Could not open the file to import", e);
            stream = null;
        }
        if (stream == null) {
            showImportFailure();
            return;
        }
        String path = displayName(uri);
        int mode = path != null && path.toLowerCase().endsWith(".opml") ? 0 : 1;
        BufferedInputStream input = new BufferedInputStream(stream);
        BackgroundQueue.getFileQueue().post(new ImportTask(input, new DispatchHolder(13, this, input), mode));
    }

    /** The picked file's name as its provider tells it, else the last segment of its path. */
    private String displayName(Uri uri) {
        try (Cursor cursor = getContentResolver().query(uri, new String[] {OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        }
        return uri.getLastPathSegment();
    }

    /** The imported idea becomes a new document in the library's default section, and its solar system is shown. */
    public static void openIdea(MainActivity activity, Idea idea) {
        PersistenceController controller = PersistenceController.getInstance();
        controller.state.createDocument(idea, new DocumentLoadHandler(controller, "", created -> {
            if (created == null) {
                activity.showImportFailure();
            } else {
                activity.showDocument(created.fileUrl);
            }
        }));
    }

    private void showImportFailure() {
        AppGlobals.showToast(AppGlobals.getLocalString("GenericErrorSituation:Message", "Something went wrong"));
    }
}
