// Stand-in for Play Billing's acknowledgement task (Play Billing is not served): kind 1 acknowledges
// the purchase whose token the parameters hold with the client's store, and logs the result.
package app.billing;

import com.brirolia.mindly.base.BillingUpdateHandler;
import com.google.android.gms.internal.play_billing.zzb;

import java.util.concurrent.Callable;

public final class BillingTask implements Callable<Object> {
    public final BillingClientImpl client;
    public final TextResponseBody params;
    public final BillingUpdateHandler listener;
    public final int kind;

    public BillingTask(BillingClientImpl client, TextResponseBody params, BillingUpdateHandler listener, int kind) {
        this.client = client;
        this.params = params;
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public Object call() {
        BillingClientImpl.Store store = BillingClientImpl.store;
        BillingResult result = store == null ? BillingResults.BILLING_UNAVAILABLE : store.acknowledge(params.text);
        zzb.zzi("BillingClient", "acknowledgePurchase: " + result);
        return null;
    }
}
