// Piece of app/color/DispatchHolder.java: its other roles (document-load callbacks,
// search mapping, and library code merged into the class) return to it when what they use compiles.
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.TypedArray;
import android.os.BaseBundle;
import android.os.Handler;
import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.util.Log;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import androidx.cardview.widget.CardView;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.DelegateHolder;
import androidx.lifecycle.p0_2;
import androidx.lifecycle.q0_2;

import com.brirolia.mindly.base.BillingUpdateHandler;
import com.brirolia.mindly.highlights.MainActivity;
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
import app.input.EditTextHelper;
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

import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

import transport.Destination;
import transport.encoding.Encoding;
import transport.runtime.TransportRuntime;

import util.MindmapUtils;

import app.document.IdeaDocument;
import app.document.IdeaProxy;
import app.document.SearchResult;


import app.util.Mapper;
import app.util.ParseCallback;
import app.util.ResultCallback;

// class declaration: public final class DispatchHolder implements Mapper, ParseCallback, ObjectCallback, BooleanCallback, NodeVisitor {
// (ObjectCallback's accept, the key handler of kind 10, is in the class as EventHandler.handleEvent)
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

    public DispatchHolder(CardView cardView) {
        this.kind = 2;
        this.secondary = cardView;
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

    public final void setCardPadding(int i, int i2, int i3, int i4) {
        ((CardView) this.secondary).f.set(i, i2, i3, i4);
        CardView cardView = (CardView) this.secondary;
        CardView.a(cardView, i + cardView.e.left, i2 + cardView.e.top, i3 + cardView.e.right, i4 + cardView.e.bottom);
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

    public final void postResult(TaskResult result) {
        // Status 0 posts the value as a success, and any other status is posted as-is. Both run on
        // the handler's thread, not the caller's.
        int i = result.status;
        if (i == 0) {
            ((Handler) this.secondary).post(new SuccessTask(this, (DelegateHolder) this.primary, result.value, 0));
        } else {
            ((Handler) this.secondary).post(new DispatchTask(this, (DelegateHolder) this.primary, i, 4));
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

            case 12:
                if (ideaDocument != null) {
                    MainActivity mainActivity = (MainActivity) this.secondary;
                    Thread.UncaughtExceptionHandler uncaughtExceptionHandler = MainActivity.crashHandler;
                    mainActivity.getDocumentState().document = ideaDocument;
                }
                ((ParseCallback) this.primary).onParsed(ideaDocument);
                return;
            case 19:
                if (ideaDocument != null) {
                    ((SharingActivity) this.secondary).getDocumentState().document = ideaDocument;
                }
                ((ParseCallback) this.primary).onParsed(ideaDocument);
                return;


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

}
