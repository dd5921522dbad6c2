/*
 * Runs one of three jobs on target, chosen by mode. Mode 0 probes the billing service from API
 * level 20 down to 3, first for subscriptions and then for in-app products, records the highest
 * in-app level and the derived feature flags on the client, sets its connection state, logs an
 * event and completes the BillingTask with OK or SETUP_FAILED. Mode 1 executes a BackgroundJob,
 * and any other mode trims a DiskCache and rebuilds its journal when required. Target is cast
 * without checks, so the caller must pair it with the right mode; call() always returns null and
 * results travel only through side effects.
 */
package app.billing;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.internal.play_billing.zzb;
import com.google.android.gms.internal.play_billing.zzfe;
import com.google.android.gms.internal.play_billing.zzff;

import app.cache.DiskCache;
import app.input.AppHelpers;
import app.job.BackgroundJob;
import app.color.DispatchHolder;

import java.io.IOException;
import java.util.concurrent.Callable;

public final class BillingCallable implements Callable {

    /**
     * Selects the job in call(): 0 for billing setup on a BillingTask, 1 for a BackgroundJob,
     * anything else for DiskCache maintenance; a target of the wrong type makes the cast throw
     * ClassCastException.
     */
    public final int mode;
    public final Object target;

    public BillingCallable(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public Object call() throws IOException {
        switch (this.mode) {
            case 0:
                BillingTask task = (BillingTask) this.target;
                // Waits until no other thread holds the task lock
                synchronized (task.lock) {}
                Bundle bundle = null;
                if (!TextUtils.isEmpty(null)) {
                    bundle = new Bundle();
                    bundle.putString("accountName", null);
                }

                // Starts nonzero so that, if an exception is thrown before any service call
                // returns, the failure branch below is taken.
                int responseCode = 3;
                int reasonCode;
                try {
                    String packageName = task.client.context.getPackageName();
                    int currentApi;
                    // Find the highest API version that supports subscriptions
                    for (currentApi = 20; currentApi >= 3; --currentApi) {
                        if (bundle == null) {
                            responseCode = task.client.service.zzq(currentApi, packageName, "subs");
                        } else {
                            responseCode = task.client.service.zzc(currentApi, packageName, "subs", bundle);
                        }
                        if (responseCode == 0) {
                            zzb.zzi("BillingClient", "highestLevelSupportedForSubs: " + currentApi);
                            break;
                        }
                    }
                    task.client.getClass();
                    task.client.getClass();
                    // If no level from 20 down to 3 returned 0, the loop leaves currentApi at 2,
                    // so this test detects that case.
                    if (currentApi < 3) {
                        zzb.zzi("BillingClient", "In-app billing API does not support subscription on this device.");
                        reasonCode = 9;
                    } else {
                        reasonCode = 1;
                    }

                    // Find the highest API version that supports in-app products
                    for (currentApi = 20; currentApi >= 3; --currentApi) {
                        if (bundle == null) {
                            responseCode = task.client.service.zzq(currentApi, packageName, "inapp");
                        } else {
                            responseCode = task.client.service.zzc(currentApi, packageName, "inapp", bundle);
                        }
                        if (responseCode == 0) {
                            // Set only on success; if every level fails, inAppApiLevel keeps
                            // whatever value it held before.
                            task.client.inAppApiLevel = currentApi;
                            zzb.zzi("BillingClient", "mHighestLevelSupportedForInApp: " + currentApi);
                            break;
                        }
                    }
                    // Each flag is true when the found level is at least its number; for example a
                    // level of 17 sets supportsApi17 and supportsApi9 and clears supportsApi19 and
                    // supportsApi20.
                    task.client.supportsApi20 = task.client.inAppApiLevel >= 20;
                    task.client.supportsApi19 = task.client.inAppApiLevel >= 19;
                    task.client.supportsApi17 = task.client.inAppApiLevel >= 17;
                    task.client.supportsApi9 = task.client.inAppApiLevel >= 9;
                    if (task.client.inAppApiLevel < 3) {
                        zzb.zzj("BillingClient", "In-app billing API version 3 is not supported on this device.");
                        reasonCode = 36;
                    }
                    // responseCode here is the last in-app probe result, so connectionState
                    // becomes 2 only when an in-app level was found; otherwise it is reset to 0
                    // and the service reference is dropped.
                    if (responseCode == 0) {
                        task.client.connectionState = 2;
                    } else {
                        task.client.connectionState = 0;
                        task.client.service = null;
                    }
                } catch (Exception exception) {
                    // Any failure during probing, including one thrown by a service call, resets
                    // the connection the same way and records reason 42 for the failure log.
                    zzb.zzk("BillingClient", "Exception while checking if billing is supported; try to reconnect", exception);
                    task.client.connectionState = 0;
                    task.client.service = null;
                    reasonCode = 42;
                }

                BillingClientImpl client = task.client;
                // The task is completed once on either branch, after the event is logged; the
                // failure event carries reasonCode, which is 1, 9, 36 or 42 depending on the path
                // taken above.
                if (responseCode == 0) {
                    DispatchHolder logger = client.logger;
                    zzfe eventBuilder = zzff.zzv();
                    eventBuilder.zzj(6);
                    logger.logSkuEvent((zzff) eventBuilder.zzc());
                    task.complete(BillingResults.OK);
                } else {
                    DispatchHolder logger = client.logger;
                    BillingResult failure = BillingResults.SETUP_FAILED;
                    logger.logEvent(AppHelpers.buildBillingResponse(reasonCode, 6, failure));
                    task.complete(failure);
                }
                return null;
            case 1:
                BackgroundJob.execute((BackgroundJob) this.target);
                return null;
            // Any mode other than 0 or 1 reaches execute(), which then treats target as a
            // DiskCache.
            default:
                execute();
                return null;
        }
    }

    /**
     * Also callable directly; mode 1 runs the BackgroundJob and every other mode performs cache
     * maintenance.
     */
    public final void execute() throws IOException {
        switch (this.mode) {
            case 1:
                BackgroundJob.execute((BackgroundJob) this.target);
                break;
            default:
                DiskCache cache = (DiskCache) this.target;
                // Holding the cache's monitor makes the trim and the optional journal rebuild one
                // step relative to other code synchronized on the same cache.
                synchronized (cache) {
                    // Nothing to do once the cache is closed
                    if (cache.journalWriter != null) {
                        cache.trimToSize();
                        if (cache.journalRebuildRequired()) {
                            cache.rebuildJournal();
                            cache.redundantOpCount = 0;
                        }
                    }
                }
        }
    }

}
