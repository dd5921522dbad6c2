package app.color;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.BaseBundle;
import android.os.Handler;
import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.util.JsonReader;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import androidx.cardview.widget.CardView;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.a0_2;
import androidx.lifecycle.p0_2;
import androidx.lifecycle.q0_2;

import com.brirolia.mindly.R;
import com.brirolia.mindly.base.AlertDialogs;
import com.brirolia.mindly.base.BillingUpdateHandler;
import com.brirolia.mindly.highlights.AppGlobals;
import com.brirolia.mindly.highlights.BitmapRetainFragment;
import com.brirolia.mindly.highlights.MainActivity;
import com.brirolia.mindly.highlights.PlanetDrawable;
import com.brirolia.mindly.highlights.SolarSystemViewFragment;
import com.brirolia.mindly.mindmap.MindmapNode;
import com.brirolia.mindly.mindmap.MindmapViewFragment;
import com.brirolia.mindly.mindmap.MindmapViewport;
import com.brirolia.mindly.mindmap.NodeVisitor;
import com.brirolia.mindly.sharing.SharingActivity;
import com.google.android.datatransport.cct.CctBackendFactory;
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery;
import com.google.android.gms.internal.play_billing.zzb;
import com.google.android.gms.internal.play_billing.zzfb;
import com.google.android.gms.internal.play_billing.zzff;
import com.google.android.gms.internal.play_billing.zzfm;
import com.google.android.gms.internal.play_billing.zzfy;
import com.google.android.gms.internal.play_billing.zzfz;

import app.async.SuccessTask;
import app.async.TaskResult;
import app.billing.ProtoEncoder;
import app.billing.PurchasesListener;
import app.events.BillingEventTransport;
import app.icons.IdeaEditorContent;
import app.input.EditTextHelper;
import app.crashlytics.KeyEventEntry;
import app.crashlytics.SettingsViewHelper;
import app.log.CircularLog;
import app.res.Styleables;
import app.callback.DispatchTask;
import app.text.emoji.EditTextEmojiHelper;
import app.text.emoji.EmojiTextHelper;

import dropbox.client.DropboxClient;
import dropbox.core.NetworkException;
import dropbox.core.RequestConfig;
import dropbox.core.RequestUtil;
import dropbox.files.CommitInfo;
import dropbox.files.CommitInfoSerializer;
import dropbox.files.UploadUploader;
import dropbox.files.WriteOptions;
import dropbox.http.ConnectionUploader;
import dropbox.http.HttpHeader;
import dropbox.http.StandardHttpRequestor;
import dropbox.user.FilesRequests;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import transport.Destination;
import transport.encoding.Encoding;
import transport.runtime.TransportRuntime;

import util.MindmapUtils;

import app.document.IdeaDocument;
import app.document.IdeaProxy;
import app.document.SearchResult;

import app.export.SharingFragment;
import app.export.SharingHost2;

import app.util.AppController;
import app.util.BooleanCallback;
import app.util.Logger;
import app.util.Mapper;
import app.util.ObjectCallback;
import app.util.ParseCallback;
import app.util.ResultCallback;

/** Multi-purpose holder; {@code kind} selects the role an instance plays and what its two slots hold. */
public final class DispatchHolder implements Mapper, ParseCallback, ObjectCallback, BooleanCallback, NodeVisitor {
    public static DispatchHolder instance;
    public final int kind;
    public Object primary;
    public Object secondary;

    /**
     * Builds paired arrays that share an index: entry i of the int array goes with entry i of the
     * float array. The second list must be at least as long as the first. A null element in either
     * list throws when it is unboxed.
     */
    public DispatchHolder(ArrayList arrayList, ArrayList arrayList2) {
        this.kind = 4;
        int size2 = arrayList.size();
        this.primary = new int[size2];
        this.secondary = new float[size2];
        for (int i2 = 0; i2 < size2; i2++) {
            ((int[]) this.primary)[i2] = (Integer) arrayList.get(i2);
            ((float[]) this.secondary)[i2] = (Float) arrayList2.get(i2);
        }
    }

    /**
     * Unlike the (Object, Object, int) constructor, this one stores its first object in secondary
     * and its second in primary. Check the argument order before swapping between the two.
     */
    public DispatchHolder(int i, Object obj, Object obj2) {
        this.kind = i;
        this.secondary = obj;
        this.primary = obj2;
    }

    public DispatchHolder(Object obj, Object obj2, int i) {
        this.kind = i;
        this.primary = obj;
        this.secondary = obj2;
    }

    public DispatchHolder(EditText editText) {
        this.kind = 1;
        this.primary = editText;
        EmojiTextHelper emojiTextHelper = new EmojiTextHelper();
        emojiTextHelper.maxEmojiCount = Integer.MAX_VALUE;
        emojiTextHelper.replaceStrategy = 0;
        if (editText != null) {
            emojiTextHelper.helper = new EditTextEmojiHelper(editText);
            this.secondary = emojiTextHelper;
        } else {
            throw new NullPointerException("editText cannot be null");
        }
    }

    /**
     * The shared instance is created lazily under the class lock, so at most one is ever built. It
     * uses kind 0, which falls through to the default branch and reads the whole emoji list on
     * first call.
     */
    public static DispatchHolder getInstance() {
        DispatchHolder instance;
        synchronized (DispatchHolder.class) {
            if (DispatchHolder.instance == null) {
                DispatchHolder.instance = new DispatchHolder(0);
            }
            instance = DispatchHolder.instance;
        }
        return instance;
    }

    /**
     * Kinds 25 to 27 leave both slots null. Kind 29 starts with an empty string and an empty list.
     * Every other kind fills primary with a category-to-icons map and secondary with the category
     * names in file order.
     */
    public DispatchHolder(int i) {
        this.kind = i;
        switch (i) {
            case 25:
            case 26:
            case 27:
                return;
            case 29:
                this.primary = "";
                this.secondary = new ArrayList();
                return;
            default:
                // Any other kind loads the emoji list grouped by category
                Logger.debug("IconImageCollection", ">>IconImageCollection: will now read emoji list");
                this.primary = new HashMap();
                this.secondary = new ArrayList();
                Closeable closeable = null;
                try {
                    try {
                        InputStream inputStream = AppGlobals.appContext.getResources().openRawResource(R.raw.emoji_list);
                        closeable = inputStream;
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                        // The reader is tracked last so that closing it also closes the wrapped
                        // stream.
                        closeable = bufferedReader;
                        parseEmojiList(bufferedReader);
                    } catch (IOException readIcons) {
                        Logger.logException("IconImageCollection", "COULD NOT READ ICON FILES - throwing exception", readIcons);
                        // A failed read is rethrown unchecked, so construction fails rather than
                        // leaving a half-filled emoji map.
                        throw new RuntimeException(readIcons);
                    }
                } catch (Throwable th) {
                    if (closeable != null) {
                        try {
                            closeable.close();
                        } catch (Exception unused2) {
                        }
                    }
                    throw th;
                }
                // This is reached only after a successful parse, so closeable is the reader and is
                // not null.
                try {
                    closeable.close();
                } catch (Exception unused) {
                }
                Logger.debug("IconImageCollection", "<<IconImageCollection: done with reading emoji list");
        }
    }

    public DispatchHolder(CardView cardView) {
        this.kind = 2;
        this.secondary = cardView;
    }

    public DispatchHolder(Context context) {
        this.kind = 28;
        this.secondary = null;
        this.primary = context;
    }

    public DispatchHolder(FilesRequests filesRequests, WriteOptions writeOptions) {
        this.kind = 24;
        if (filesRequests != null) {
            this.primary = filesRequests;
            this.secondary = writeOptions;
            return;
        }
        throw new NullPointerException("_client");
    }

    public DispatchHolder(Context context, Locale locale, boolean z) {
        this.kind = 21;
        String language = locale.getLanguage();
        Logger.debug("StringLocalization", "Asked to build localization for language=" + language + " from locale=" + locale);
        // The "in" code is mapped to "id" and "az" to "tr" before the lookup, so both reach a
        // bundled folder.
        if (language.equalsIgnoreCase("in")) {
            language = "id";
        }
        if (language.equalsIgnoreCase("az")) {
            language = "tr";
        }
        int fontSizeFactor = AppGlobals.fontSizeFactor;
        ArrayList arrayList = new ArrayList(Arrays.asList(new String[]{"en", "it", "cs", "de", "fr", "tr", "zh", "fi", "ja", "ko", "ar", "id", "ru", "es", "uk", "fa", "ro", "pt", "pl"}));
        this.secondary = "en";
        // If the flag is set, Chinese and Arabic locales fall back to English. All other languages
        // ignore the flag.
        if (z && (language.equalsIgnoreCase("zh") || language.equalsIgnoreCase("ar"))) {
            Logger.debug("StringLocalization", "User prefers English");
        } else if (language.equalsIgnoreCase("zh")) {
            this.secondary = "zh_hans";
            String country = locale.getCountry();
            // Macau, Hong Kong and Taiwan get traditional Chinese strings. Any other country, or
            // none, gets simplified.
            if (country != null && (country.equalsIgnoreCase("MO") || country.equalsIgnoreCase("HK") || country.equalsIgnoreCase("TW"))) {
                this.secondary = "zh_hant";
            }
        } else if (arrayList.contains(language)) {
            this.secondary = language;
        }
        this.primary = new HashMap();
        // For example, a Taiwan locale reads "lang_zh_hant/strings.json", and an unsupported
        // language reads "lang_en/strings.json".
        String str2 = "lang_" + ((String) this.secondary) + "/strings.json";
        InputStream inputStream = null;
        try {
            Logger.debug("StringLocalization", "About to open file from assets (" + str2 + ")");
            inputStream = context.getAssets().open(str2);
            readJsonStrings(inputStream);
        } catch (Exception e) {
            Logger.logException("StringLocalization", "reading generated exception: " + e.getMessage(), e);
            // On any read or parse failure the map is dropped to null, so users of this instance
            // must handle a null primary.
            this.primary = null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable unused) {
                }
            }
        }
    }

    public DispatchHolder(Context context, zzfm zzfmVar) {
        this.kind = 7;
        BillingEventTransport billingEventTransport = new BillingEventTransport();
        try {
            // A transport setup failure is recorded in the failed flag instead of being thrown, so
            // building this holder never fails because of it.
            TransportRuntime.initialize(context);
            billingEventTransport.transport = TransportRuntime.getInstance().newFactory(Destination.DEFAULT).getTransport("PLAY_BILLING_LIBRARY", new Encoding("proto"), ProtoEncoder.INSTANCE);
        } catch (Throwable unused) {
            billingEventTransport.failed = true;
        }
        this.secondary = billingEventTransport;
        this.primary = zzfmVar;
    }

    public DispatchHolder(Context context, BillingUpdateHandler billingUpdateHandler, DispatchHolder dispatchHolder) {
        this.kind = 9;
        this.primary = context;
        this.secondary = new PurchasesListener(this, billingUpdateHandler, dispatchHolder);
    }

    /** Finds and instantiates the transport backend registered in the manifest metadata for the given name. */
    public final CctBackendFactory createBackend(String str) {
        // The backend map is built once and cached in secondary. An empty map is cached too, so
        // missing metadata is not looked up again.
        if ((Map) this.secondary == null) {
            Context context = (Context) this.primary;
            BaseBundle bundle;
            try {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager == null) {
                    Log.w("BackendRegistry", "Context has no PackageManager.");
                    bundle = null;
                } else {
                    // The flag 128 is PackageManager.GET_META_DATA. Without it,
                    // serviceInfo.metaData would be empty.
                    ServiceInfo serviceInfo = packageManager.getServiceInfo(new ComponentName(context,
                            TransportBackendDiscovery.class), 128);
                    if (serviceInfo != null) {
                        bundle = serviceInfo.metaData;
                    } else {
                        Log.w("BackendRegistry", "TransportBackendDiscovery has no service info.");
                        bundle = null;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.w("BackendRegistry", "Application info not found.");
                bundle = null;
            }
            Map map;
            if (bundle == null) {
                Log.w("BackendRegistry", "Could not retrieve metadata, returning empty list of transport backends.");
                map = Collections.emptyMap();
            } else {
                HashMap hashMap = new HashMap();
                for (String key : bundle.keySet()) {
                    Object value = bundle.get(key);
                    if (value instanceof String && key.startsWith("backend:")) {
                        // The limit -1 keeps empty trailing pieces, and those are skipped below.
                        // Only String values under keys starting with "backend:" count.
                        String[] names = ((String) value).split(",", -1);
                        for (String name : names) {
                            String trimmed = name.trim();
                            if (!trimmed.isEmpty()) {
                                // Each listed name maps to the key with its 8-character "backend:"
                                // prefix removed. For example, key "backend:a.B" with value "x, y"
                                // maps both "x" and "y" to "a.B". A name listed under two keys
                                // keeps whichever key comes last.
                                hashMap.put(trimmed, key.substring(8));
                            }
                        }
                    }
                }
                map = hashMap;
            }
            this.secondary = map;
        }
        // An unknown name, a missing class, or a failed no-argument construction all return null,
        // so callers must handle null.
        String className = (String) ((Map) this.secondary).get(str);
        if (className == null) {
            return null;
        }
        try {
            return (CctBackendFactory) Class.forName(className).asSubclass(CctBackendFactory.class).getDeclaredConstructor()
                    .newInstance();
        } catch (ClassNotFoundException e) {
            Log.w("BackendRegistry", String.format("Class %s is not found.", className), e);
        } catch (IllegalAccessException | InstantiationException e) {
            Log.w("BackendRegistry", String.format("Could not instantiate %s.", className), e);
        } catch (NoSuchMethodException | InvocationTargetException e) {
            Log.w("BackendRegistry", String.format("Could not instantiate %s", className), e);
        }
        return null;
    }

    public final void readAttributes(AttributeSet attributeSet, int i) {
        boolean z;
        TypedArray obtainStyledAttributes = ((EditText) this.primary).getContext().obtainStyledAttributes(attributeSet, Styleables.TEXT_VIEW, i, 0);
        try {
            // The attribute defaults to true when it is absent. The typed array is recycled even
            // if reading it throws.
            z = obtainStyledAttributes.hasValue(14) ? obtainStyledAttributes.getBoolean(14, true) : true;
        } finally {
            obtainStyledAttributes.recycle();
        }
        ((EditTextHelper) ((EmojiTextHelper) this.secondary).helper).setActive(z);
    }

    public final InputConnection onCreateInputConnection(InputConnection inputConnection, EditorInfo editorInfo) {
        InputConnection wrapInputConnection;
        EmojiTextHelper emojiTextHelper = (EmojiTextHelper) this.secondary;
        // A null connection is passed through as null instead of being wrapped.
        if (inputConnection == null) {
            wrapInputConnection = null;
        } else {
            wrapInputConnection = ((EditTextHelper) emojiTextHelper.helper).wrapInputConnection(inputConnection, editorInfo);
        }
        return wrapInputConnection;
    }

    public final KeyListener wrapKeyListener(KeyListener keyListener) {
        // Number key listeners are returned unwrapped.
        if (keyListener instanceof NumberKeyListener) {
            return keyListener;
        }
        return ((EditTextHelper) ((EmojiTextHelper) this.secondary).helper).wrapKeyListener(keyListener);
    }

    public final UploadUploader startUpload() throws NetworkException {
        WriteOptions writeOptions = (WriteOptions) this.secondary;
        // The commit metadata is taken from the current write options, so setters called after
        // this point do not affect this upload.
        CommitInfo commitInfo = new CommitInfo(writeOptions.path, writeOptions.mode, writeOptions.overwrite, writeOptions.clientModified, false, null, false);
        DropboxClient client = ((FilesRequests) this.primary).client;
        String contentHost = client.host.content;
        CommitInfoSerializer serializer = CommitInfoSerializer.INSTANCE;
        String url = RequestUtil.buildUrl(contentHost, "2/files/upload");
        ArrayList arrayList = new ArrayList();
        // The client is prepared before the auth headers are added.
        client.prepare();
        client.addAuthHeaders(arrayList);
        RequestConfig requestConfig = client.requestConfig;
        RequestUtil.addUserLocaleHeader(arrayList, requestConfig);
        arrayList.add(new HttpHeader("Content-Type", "application/octet-stream"));
        RequestUtil.addUserAgentHeader(arrayList, requestConfig, "OfficialDropboxJavaSDKv2");
        // The request body is raw bytes, so the commit arguments travel as JSON in this header.
        arrayList.add(new HttpHeader("Dropbox-API-Arg", DropboxClient.writeAsJson(serializer, commitInfo)));
        ConnectionUploader uploader;
        try {
            StandardHttpRequestor requestor = (StandardHttpRequestor) requestConfig.httpRequestor;
            HttpURLConnection connection = requestor.prepareConnection(url, arrayList, true);
            connection.setRequestMethod("POST");
            uploader = new ConnectionUploader(requestor, connection);
        } catch (IOException e) {
            // Connection setup I/O errors surface as NetworkException.
            throw new NetworkException(e);
        }
        return new UploadUploader(uploader, client.userId);
    }

    /** Lines starting with '#' open a new category; other lines are ';'-separated emoji entries. */
    public final void parseEmojiList(BufferedReader bufferedReader) throws IOException {
        // Entries before the first '#' line are filed under "UNKNOWN". A category is stored only
        // if it has at least one entry, so empty headers leave no trace.
        ArrayList arrayList = new ArrayList();
        String str = "UNKNOWN";
        while (true) {
            String readLine = bufferedReader.readLine();
            if (readLine != null) {
                if (readLine.startsWith("#")) {
                    if (arrayList.size() > 0) {
                        ((HashMap) this.primary).put(str, arrayList);
                        ((ArrayList) this.secondary).add(str);
                        arrayList = new ArrayList();
                    }
                    str = readLine.substring(1).trim();
                } else {
                    // At most 5 fields are split off. Lines with fewer than 4 fields, blank lines
                    // included, are dropped. The icon takes field 1, the current category and
                    // field 0.
                    String[] split = readLine.split(";", 5);
                    if (split.length < 4) {
                        CircularLog circularLog = Logger.circularLog;
                    } else {
                        arrayList.add(new IconImage(split[1], str, split[0]));
                    }
                }
            } else if (arrayList.size() > 0) {
                ((HashMap) this.primary).put(str, arrayList);
                ((ArrayList) this.secondary).add(str);
                return;
            } else {
                return;
            }
        }
    }

    /**
     * Expects one flat JSON object with string values. A non-string value throws, and a repeated
     * key keeps its last value.
     */
    public final void readJsonStrings(InputStream inputStream) throws IOException {
        JsonReader jsonReader = null;
        try {
            jsonReader = new JsonReader(new InputStreamReader(inputStream, "UTF-8"));
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                ((HashMap) this.primary).put(jsonReader.nextName(), jsonReader.nextString());
            }
            jsonReader.endObject();
        } catch (Throwable th) {
            if (jsonReader != null) {
                jsonReader.close();
            }
            throw th;
        }
        jsonReader.close();
    }

    public final void setCardPadding(int i, int i2, int i3, int i4) {
        ((CardView) this.secondary).f.set(i, i2, i3, i4);
        CardView cardView = (CardView) this.secondary;
        CardView.a(cardView, i + cardView.e.left, i2 + cardView.e.top, i3 + cardView.e.right, i4 + cardView.e.bottom);
    }

    @Override
    public final void accept(Object obj) {
        KeyEventEntry keyEventEntry = (KeyEventEntry) obj;
        // Key code 66 is KEYCODE_ENTER, so Ctrl+Enter closes the editor.
        if (keyEventEntry.keyCode == 66 && keyEventEntry.keyEvent.hasModifiers(KeyEvent.META_CTRL_ON)) {
            ((IdeaEditorContent) this.secondary).closeEditor();
        }
    }

    @Override
    public final Object apply(Object obj) {
        IdeaProxy ideaProxy = (IdeaProxy) obj;
        // The first result with the same id wins. The returned copy carries the result's text, and
        // the input proxy is left unchanged. No match gives null.
        for (SearchResult searchResult : (ArrayList<SearchResult>) this.secondary) {
            if (searchResult.id.equals(ideaProxy.id)) {
                IdeaProxy copy = ideaProxy.copy();
                copy.text = searchResult.text;
                return copy;
            }
        }
        return null;
    }

    @Override
    public final void visit(MindmapNode mindmapNode, int i) {
        if (mindmapNode.children.size() > 0) {
            // A root with children gets a circle at the origin, sized by its first child's radius.
            if (mindmapNode.parent == null) {
                float radius;
                if (mindmapNode.children.size() > 0) {
                    radius = (float) mindmapNode.firstChild().radius;
                } else {
                    Rect bounds = (Rect) ((MindmapViewport) this.secondary).tree.bounds;
                    radius = Math.min(bounds.right - bounds.left, bounds.bottom - bounds.top) / 2 - 5;
                }
                MindmapViewport viewport = (MindmapViewport) this.secondary;
                ((Canvas) this.primary).drawCircle(0.0f, 0.0f, radius * viewport.zoomScale, viewport.paint);
            } else {
                MindmapViewport mindmapViewport = (MindmapViewport) this.secondary;
                Canvas canvas = (Canvas) this.primary;
                MindmapNode firstChild = mindmapNode.firstChild();
                ArrayList arrayList = mindmapNode.children;
                MindmapNode mindmapNode2 = arrayList.size() < 1 ? null : (MindmapNode) arrayList.get(arrayList.size() - 1);
                int nodeX = mindmapViewport.nodeX(mindmapNode);
                int nodeY = mindmapViewport.nodeY(mindmapNode);
                double levelSpacing = mindmapViewport.levelSpacing;
                // The connector runs from the node to a point levelSpacing plus the first child's
                // radius along the node's angle. Coordinates are scaled by zoom by hand here, not
                // through the canvas.
                float cos = (float) (Math.cos(mindmapNode.angle) * levelSpacing);
                float sin = (float) (Math.sin(mindmapNode.angle) * levelSpacing);
                int cos2 = (int) ((Math.cos(mindmapNode.angle) * firstChild.radius) + cos);
                int sin2 = (int) ((Math.sin(mindmapNode.angle) * firstChild.radius) + sin);
                float f = mindmapViewport.zoomScale;
                Paint paint = mindmapViewport.paint;
                canvas.drawLine((int) ((double) f * nodeX), (int) ((double) f * nodeY), (int) ((double) f * cos2),
                        (int) ((double) f * sin2), paint);
                // The arc across the children is drawn only when the first and last child differ.
                if (firstChild != mindmapNode2) {
                    float f2 = (float) firstChild.radius * mindmapViewport.zoomScale;
                    float f3 = cos * mindmapViewport.zoomScale;
                    float f4 = sin * mindmapViewport.zoomScale;
                    float f5 = -f2;
                    RectF rectF = new RectF(f5 + f3, f5 + f4, f3 + f2, f2 + f4);
                    float startAngle = MindmapUtils.normalizeAngle((float) firstChild.angle);
                    double normalizeAngle = MindmapUtils.normalizeAngle((float) mindmapNode2.angle) - startAngle;
                    // A negative span is wrapped by adding 2π, so the arc always sweeps forward.
                    // For example, -0.5 becomes about 5.78 radians. Both angles are then converted
                    // to degrees for drawArc.
                    double sweepAngle = (float) (normalizeAngle < 0.0d ? normalizeAngle + 6.283185307179586d : normalizeAngle);
                    canvas.drawArc(rectF, (float) (firstChild.angle * 180.0d / 3.141592653589793d),
                            (float) (sweepAngle * 180.0d / 3.141592653589793d), false, paint);
                }
            }
        }
        MindmapViewport viewport = (MindmapViewport) this.secondary;
        Canvas canvas2 = (Canvas) this.primary;
        // One drawable per viewport is reused for every node of its type, so every field is reset
        // here before each draw.
        PlanetDrawable planetDrawable = mindmapNode.parent == null ? viewport.centralHighlights : viewport.normalHighlights;
        Idea idea = mindmapNode.idea;
        planetDrawable.text = idea.getText();
        planetDrawable.colorScheme = idea.getColorScheme();
        planetDrawable.scale = idea.isScaled() ? viewport.drawPass : 1;
        planetDrawable.strokeWidth = mindmapNode.depth;
        planetDrawable.enabled = idea.isEnabled();
        planetDrawable.expanded = idea.isExpanded();
        planetDrawable.textStyle = idea.getTextStyle();
        planetDrawable.visible = true;
        planetDrawable.bitmap = idea.getBitmap();
        planetDrawable.dirty = viewport.fitted;
        planetDrawable.active = mindmapNode.laidOut;
        int nodeX2 = viewport.nodeX(mindmapNode);
        int size = planetDrawable.intrinsicSize;
        // Bounds are centred on the node. For example, size 40 at x 100 gives left 80 and right
        // 120.
        int i2 = size / 2;
        int left = nodeX2 - i2;
        int nodeY2 = viewport.nodeY(mindmapNode) - i2;
        planetDrawable.setBounds(left, nodeY2, left + size, size + nodeY2);
        // Zoom is applied through the canvas for the node only, and restore keeps it from leaking
        // into later drawing.
        canvas2.save();
        float f7 = viewport.zoomScale;
        canvas2.scale(f7, f7);
        planetDrawable.draw(canvas2);
        canvas2.restore();
    }

    public final void postResult(TaskResult result) {
        // Status 0 posts the value as a success, and any other status is posted as-is. Both run on
        // the handler's thread, not the caller's.
        int i = result.status;
        if (i == 0) {
            ((Handler) this.secondary).post(new SuccessTask(this, (a0_2) this.primary, result.value, 0));
        } else {
            ((Handler) this.secondary).post(new DispatchTask(this, (a0_2) this.primary, i, 4));
        }
    }

    public final ViewModel getViewModel(Class cls) {
        p0_2 factory;
        String canonicalName = cls.getCanonicalName();
        // Local and anonymous classes have no canonical name, so they cannot form a store key.
        if (canonicalName == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        String key = "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(canonicalName);
        ViewModel viewModel = (ViewModel) ((ViewModelStore) this.secondary).a.get(key);
        // A stored instance of the requested type is reused. Otherwise a new one is created and
        // stored, and any value it displaces under the same key gets onCleared.
        if (cls.isInstance(viewModel)) {
            factory = (p0_2) this.primary;
            if (factory instanceof q0_2) {
                ((q0_2) factory).c(viewModel);
            }
        } else {
            factory = (p0_2) this.primary;
            if (factory instanceof q0_2) {
                viewModel = ((q0_2) factory).b(cls, key);
            } else {
                viewModel = factory.a(cls);
            }
            ViewModel previous = (ViewModel) ((ViewModelStore) this.secondary).a.put(key, viewModel);
            if (previous != null) {
                previous.onCleared();
            }
        }
        return viewModel;
    }

    @Override
    public final void onParsed(IdeaDocument ideaDocument) {
        int i = this.kind;
        // The kind chosen at construction decides which roles the two slots play when a parse
        // finishes.
        switch (i) {
            case 12:
                if (ideaDocument != null) {
                    MainActivity mainActivity = (MainActivity) this.secondary;
                    Thread.UncaughtExceptionHandler uncaughtExceptionHandler = MainActivity.crashHandler;
                    mainActivity.getDocumentState().document = ideaDocument;
                }
                ((ParseCallback) this.primary).onParsed(ideaDocument);
                return;
            case 13:
                try {
                    ((InputStream) this.primary).close();
                } catch (Exception unused) {
                }
                if (ideaDocument != null) {
                    MainActivity.openIdea((MainActivity) this.secondary, ideaDocument.idea);
                    return;
                }
                AppGlobals.analyticsHolder.trackEvent("idea_import_failure");
                AlertDialogs.show(((MainActivity) this.secondary).getFragmentManager(), AppGlobals.getLocalString("DocumentOpeningFailureDialog:Title", "Cannot open document"));
                return;
            case 14:
                if (ideaDocument != null) {
                    ((ResultCallback) this.primary).onEvent(ideaDocument.idea);
                    return;
                } else {
                    ((ResultCallback) this.primary).onEvent(null);
                    return;
                }
            case 18:
                if (ideaDocument != null) {
                    MindmapViewFragment mindmapViewFragment = (MindmapViewFragment) this.secondary;
                    String str = (String) this.primary;
                    int i2 = MindmapViewFragment.defaultMode;
                    mindmapViewFragment.setContent(ideaDocument, str);
                    return;
                }
                // A failed load shows a toast and asks the host activity to close the fragment.
                AppGlobals.showToast(AppGlobals.getLocalString("DocumentOpeningFailureDialog:Title", "Could not open document"));
                MindmapViewFragment mindmapViewFragment2 = (MindmapViewFragment) this.secondary;
                int i3 = MindmapViewFragment.defaultMode;
                ((MainActivity) mindmapViewFragment2.getActivity()).finishFragment((MindmapViewFragment) this.secondary, null);
                return;
            case 19:
                if (ideaDocument != null) {
                    ((SharingActivity) this.secondary).getDocumentState().document = ideaDocument;
                }
                ((ParseCallback) this.primary).onParsed(ideaDocument);
                return;
            // Every kind not listed above is treated as a sharing fragment load.
            default:
                if (ideaDocument != null) {
                    SharingFragment sharingFragment = (SharingFragment) this.secondary;
                    String str2 = (String) this.primary;
                    int i4 = SharingFragment.DEFAULT_STATE;
                    sharingFragment.setContent(ideaDocument, str2);
                    return;
                }
                AppGlobals.showToast(AppGlobals.getLocalString("DocumentOpeningFailureDialog:Title", "Could not load document"));
                SharingFragment sharingFragment2 = (SharingFragment) this.secondary;
                int i5 = SharingFragment.DEFAULT_STATE;
                ((SharingHost2) sharingFragment2.getActivity()).onPleaseCloseFragment((SharingFragment) this.secondary);
                return;
        }
    }

    @Override
    public final void onResult(boolean z) {
        SolarSystemViewFragment solarSystemViewFragment = (SolarSystemViewFragment) this.secondary;
        // User interaction is re-enabled before the result is forwarded.
        solarSystemViewFragment.solarSystemView.setUserInteractionState(true);
        ((BooleanCallback) this.primary).onResult(z);
    }

    public final void setBitmap(Bitmap bitmap) {
        Object obj = this.primary;
        ((BitmapRetainFragment) obj).isPreviewReady = true;
        ((BitmapRetainFragment) obj).preview = bitmap;
        AppController.getInstance().post(new SettingsViewHelper(0));
    }

    public final void setClientModified(Date date) {
        WriteOptions writeOptions = (WriteOptions) this.secondary;
        // Only the stored value changes. It takes effect on the next startUpload.
        writeOptions.clientModified = MindmapUtils.truncateToSeconds(date);
    }

    public final void setOverwrite(Boolean bool) {
        WriteOptions writeOptions = (WriteOptions) this.secondary;
        writeOptions.overwrite = bool;
    }

    public final void logEvent(zzfb zzfbVar) {
        try {
            zzfy zzv = zzfz.zzv();
            zzfm zzfmVar = (zzfm) this.primary;
            // With no stored context, the event is sent without it.
            if (zzfmVar != null) {
                zzv.zzk(zzfmVar);
            }
            zzv.zzi(zzfbVar);
            ((BillingEventTransport) this.secondary).send((zzfz) zzv.zzc());
        } catch (Throwable unused) {
            zzb.zzj("BillingLogger", "Unable to log.");
        }
    }

    public final void logSkuEvent(zzff zzffVar) {
        try {
            zzfy zzv = zzfz.zzv();
            zzfm zzfmVar = (zzfm) this.primary;
            if (zzfmVar != null) {
                zzv.zzk(zzfmVar);
            }
            zzv.zzj(zzffVar);
            ((BillingEventTransport) this.secondary).send((zzfz) zzv.zzc());
        } catch (Throwable unused) {
            zzb.zzj("BillingLogger", "Unable to log.");
        }
    }

    /**
     * Two values are spread evenly, at positions 0 and 1.
     */
    public DispatchHolder(int i, int i2) {
        this.kind = 4;
        this.primary = new int[]{i, i2};
        this.secondary = new float[]{0.0f, 1.0f};
    }

    /**
     * Three values are spread evenly, at positions 0, 0.5 and 1.
     */
    public DispatchHolder(int i, int i2, int i3) {
        this.kind = 4;
        this.primary = new int[]{i, i2, i3};
        this.secondary = new float[]{0.0f, 0.5f, 1.0f};
    }
}
