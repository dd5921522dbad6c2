// Stand-in for Play Billing's Purchase (Play Billing is not served): a purchase as the store
// reports it, its JSON read as the app reads it.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    /** The purchase's JSON. */
    public final JSONObject c;
    /** The product bought: the JSON's productId. */
    public final String sku;

    public Purchase(String json) throws JSONException {
        this.c = new JSONObject(json);
        this.sku = c.optString("productId");
    }
}
