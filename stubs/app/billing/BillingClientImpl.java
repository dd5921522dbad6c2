// Stand-in for the Play Billing client (Play Billing is not served and the store is not rebuilt).
// No store stands behind it, so it answers as for an account that has bought nothing: a purchase
// flow ends with BILLING_UNAVAILABLE and the query of purchases finds none. Only a test puts a
// Store of its own in `store`.
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.Purchase;
import com.brirolia.mindly.base.BillingUpdateHandler;
import com.google.android.gms.internal.play_billing.zzb;
import com.google.android.gms.internal.play_billing.zzfb;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class BillingClientImpl {
    /** What a store answers. */
    public interface Store {
        /** The result of the purchase flow of the product. */
        BillingResult purchase(Activity activity, String productId);

        /** The JSON of each purchase of the account. */
        List<String> purchases();

        /** Acknowledges the purchase of the token. */
        BillingResult acknowledge(String token);
    }

    /** The billing log: the events of failed calls, kept in memory. */
    public static final class EventLog {
        public final List<zzfb> events = new ArrayList<>();

        public synchronized void logEvent(zzfb event) {
            zzb.zzj("BillingClient", "Billing call failed: " + event);
            events.add(event);
        }
    }

    /** The store this client asks; none unless a test sets one. */
    public static Store store;

    public final Context context;
    /** Hears the purchase flows' results. */
    public final BillingUpdateHandler purchasesListener;
    public final EventLog billingLogger = new EventLog();
    /** Whether purchases can be acknowledged: once connected. */
    public boolean featureSupported;
    private boolean connected;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "billing");
        thread.setDaemon(true);
        return thread;
    });

    public BillingClientImpl(Context context, BillingUpdateHandler purchasesListener) {
        this.context = context;
        this.purchasesListener = purchasesListener;
    }

    /** Connects; the listener hears the setup's result on the main thread. */
    public void startConnection(BillingUpdateHandler stateListener) {
        connected = true;
        featureSupported = true;
        mainHandler.post(() -> stateListener.onBillingSetupFinished(BillingResults.OK));
    }

    public boolean isReady() {
        return connected;
    }

    /**
     * Starts the purchase flow of the product; its result, also returned, reaches the purchases
     * listener on the main thread.
     */
    public BillingResult launchBillingFlow(Activity activity, String productId) {
        Store current = store;
        BillingResult result = !connected ? BillingResults.NOT_CONNECTED
                : current == null ? BillingResults.BILLING_UNAVAILABLE : current.purchase(activity, productId);
        mainHandler.post(() -> purchasesListener.onPurchaseUpdated(result));
        return result;
    }

    /** The account's purchases reach the listener's processPurchases on the main thread. */
    public void queryPurchases(BillingUpdateHandler listener) {
        List<Purchase> purchases = new ArrayList<>();
        Store current = store;
        if (connected && current != null) {
            for (String json : current.purchases()) {
                try {
                    purchases.add(new Purchase(json));
                } catch (JSONException e) {
                    zzb.zzk("BillingClient", "Got an exception trying to decode the purchase!", e);
                }
            }
        }
        mainHandler.post(() -> listener.processPurchases(purchases));
    }

    /**
     * Runs the task in the background; if it has not finished after 28.5 seconds it is cancelled
     * and onTimeout runs on the handler. Null once the client is no longer connected.
     */
    public Future<?> submitTask(Callable<?> task, Runnable onTimeout, Handler handler) {
        if (!connected) {
            return null;
        }
        Future<?> future = executor.submit(task);
        handler.postDelayed(() -> {
            if (!future.isDone() && !future.isCancelled()) {
                future.cancel(true);
                zzb.zzj("BillingClient", "Async task is taking too long, cancel it!");
                if (onTimeout != null) {
                    onTimeout.run();
                }
            }
        }, 28500L);
        return future;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    /** The result of a call that could not be submitted. */
    public BillingResult getErrorResult() {
        return BillingResults.NOT_CONNECTED;
    }
}
