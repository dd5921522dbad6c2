/*
 * Reacts to billing client callbacks for the app: setup finished, purchase updated and the
 * purchase list. A successful setup marks the shared MindlyApplication connected and queries
 * purchases, and every purchase update, whatever its code, queries them again. processPurchases
 * walks the purchases, asks the billing client to acknowledge any that report not acknowledged,
 * and records the full version as unlocked by copying the installation id into local_feature_id.
 * It ends by posting a TagFilter(0) to the AppController, as does the unexpected-code branch of
 * onPurchaseUpdated.
 */
package com.brirolia.mindly.base;

import android.preference.PreferenceManager;
import android.text.TextUtils;

import app.billing.BillingClientImpl;
import app.billing.BillingResult;
import app.billing.BillingResults;
import app.billing.BillingTask;
import app.billing.TextResponseBody;
import app.crashlytics.TagFilter;
import app.input.AppHelpers;
import app.util.AppController;
import app.util.Logger;
import androidx.appcompat.widget.j_2;
import androidx.lifecycle.DelegateHolder;
import com.android.billingclient.api.Purchase;
import com.brirolia.mindly.highlights.AppGlobals;
import com.google.android.gms.internal.play_billing.zzb;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BillingUpdateHandler {
    public final MindlyApplication app;

    public BillingUpdateHandler(MindlyApplication application) {
        this.app = application;
    }

    public void onBillingSetupFinished(BillingResult result) {
        Logger.logInfo("MindlyApplication", ">>onBillingSetupFinished: billingResult=" + result);
        // Connecting is cleared on any result, but billingConnected is set only on success, so a
        // failed setup leaves it unchanged.
        this.app.billingConnecting = false;
        // Only response code 0 counts as success, and purchases are queried only after that.
        if (result.responseCode == 0) {
            this.app.billingConnected = true;
            this.app.queryPurchases();
        }

    }

    public void onPurchaseUpdated(BillingResult result) {
        String message;
        // Branches follow the logged meanings: 7 already owned, 1 canceled by user, 3 account
        // problem, 0 fine. Any other code shows a generic toast, logs had_purchase_problem and
        // posts TagFilter(0).
        if (result.responseCode == 7) {
            Logger.logError("MindlyApplication", "Already owned by user");
            message = "Great - you already have Mindly Full Version";
            AppGlobals.showToast(message);
        } else if (result.responseCode == 1) {
            Logger.logError("MindlyApplication", "Purchase process canceled by user");
            AppGlobals.analyticsHolder.logEventWithParams("did_cancel_started_purchase", DelegateHolder.daysSinceInstallParams());
        } else if (result.responseCode == 3) {
            Logger.logError("MindlyApplication", "Purchase process failed due to account issue - for example, user is not logged in");
            AppGlobals.analyticsHolder.logEventWithParams("had_purchase_problem", DelegateHolder.daysSinceInstallParams());
            message = "Are you logged into Google Play?";
            AppGlobals.showToast(message);
        } else if (result.responseCode == 0) {
            Logger.logError("MindlyApplication", "Purchase updates went through fine");
        } else {
            Logger.logError("MindlyApplication", "Purchase process failed with code = " + result.responseCode);
            message = "Problem with the purchase";
            AppGlobals.showToast(message);
            AppGlobals.analyticsHolder.logEventWithParams("had_purchase_problem", DelegateHolder.daysSinceInstallParams());
            AppController.getInstance().post(new TagFilter(0));
        }

        // Runs after every branch, including cancels and failures.
        this.app.queryPurchases();
    }

    public void processPurchases(List purchasesList) {
        MindlyApplication application = this.app;
        Iterator applicationContext = purchasesList.iterator();

        while (applicationContext.hasNext()) {
            Purchase firstPurchase = (Purchase) applicationContext.next();
            // Purchases with purchaseState 4 are skipped. A missing state defaults to 1, so such
            // purchases are processed.
            if (firstPurchase.c.optInt("purchaseState", 1) == 4) {
                continue;
            }

            JSONObject productDetails = firstPurchase.c;
            // Acknowledge purchases that have not been acknowledged yet
            if (!productDetails.optBoolean("acknowledged", true)) {
                // The token key is preferred, falling back to purchaseToken; an empty token is
                // routed to the TextUtils.isEmpty branch below.
                String gPayToken = productDetails.optString("token", productDetails.optString("purchaseToken"));
                if (gPayToken == null) {
                    throw new IllegalArgumentException("Purchase token must be set");
                }

                TextResponseBody ackParams = new TextResponseBody(0);
                ackParams.text = gPayToken;
                BillingClientImpl actualPurchase = application.billingClient;
                BillingUpdateHandler updateHandler = application.billingUpdateHandler;
                // Each failure branch only logs a billing response with its own reason code (not
                // connected, empty token, submission failed, feature not supported), and the loop
                // moves on to the next purchase.
                if (!actualPurchase.isReady()) {
                    actualPurchase.billingLogger.logEvent(AppHelpers.buildBillingResponse(2, 3, BillingResults.NOT_CONNECTED));
                } else if (TextUtils.isEmpty(ackParams.text)) {
                    zzb.zzj("BillingClient", "Please provide a valid purchase token.");
                    actualPurchase.billingLogger.logEvent(AppHelpers.buildBillingResponse(26, 3, BillingResults.DEVELOPER_ERROR));
                } else if (actualPurchase.featureSupported) {
                    // The acknowledge task is given this handler as its listener. A null return
                    // from submitTask means nothing was scheduled, so the client's error result is
                    // logged instead.
                    if (actualPurchase.submitTask(new BillingTask(actualPurchase, ackParams, updateHandler, 1), new j_2(actualPurchase, updateHandler, 6), actualPurchase.getMainHandler()) == null) {
                        BillingResult errorResult = actualPurchase.getErrorResult();
                        actualPurchase.billingLogger.logEvent(AppHelpers.buildBillingResponse(25, 3, errorResult));
                    }
                } else {
                    actualPurchase.billingLogger.logEvent(AppHelpers.buildBillingResponse(27, 3, BillingResults.FEATURE_NOT_SUPPORTED));
                }

                // Logged whenever an acknowledgement was attempted, even when one of the failure
                // branches above was taken.
                AppGlobals.analyticsHolder.logEventWithParams("purchase_success", DelegateHolder.daysSinceInstallParams());
            }

            // Product ids come either from a productIds array or from a single productId field;
            // when both are absent the list stays empty and nothing is unlocked.
            ArrayList productIds = new ArrayList();
            if (productDetails.has("productIds")) {
                JSONArray productIdArray = productDetails.optJSONArray("productIds");
                if (productIdArray != null) {
                    for(int index = 0; index < productIdArray.length(); ++index) {
                        productIds.add(productIdArray.optString(index));
                    }
                }
            } else if (productDetails.has("productId")) {
                productIds.add(productDetails.optString("productId"));
            }

            // Unlock the full version for this installation
            if (productIds.contains("mindly_full_version")) {
                // commit writes synchronously, so the unlock is stored before the TagFilter post
                // below.
                String installationId = PreferenceManager.getDefaultSharedPreferences(AppGlobals.appContext)
                        .getString("installation_id", "");
                PreferenceManager.getDefaultSharedPreferences(AppGlobals.appContext).edit()
                        .putString("local_feature_id", installationId).commit();
            }
        }

        // Posted once after the whole list, also when the list is empty.
        AppController.getInstance().post(new TagFilter(0));
    }

}
