package com.brirolia.mindly.base;

import android.app.Application;

import app.billing.BillingClientImpl;

/**
 * The app's Application. It keeps the connection to Play Billing, through which the full version
 * is bought, and hands the account's purchases to its BillingUpdateHandler.
 */
public final class MindlyApplication extends Application {
    public boolean billingConnecting;
    public boolean billingConnected;
    public BillingClientImpl billingClient;
    public BillingUpdateHandler billingUpdateHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        billingUpdateHandler = new BillingUpdateHandler(this);
        billingClient = new BillingClientImpl(this, billingUpdateHandler);
        billingConnecting = true;
        billingClient.startConnection(billingUpdateHandler);
    }

    /**
     * Asks Play Billing for the account's purchases; BillingUpdateHandler processes them.
     */
    public void queryPurchases() {
        billingClient.queryPurchases(billingUpdateHandler);
    }
}
