/*
 * Immutable product record whose id and JSON are copied from a SkuDetailsBuilder at construction.
 */
package app.billing;

public final class SkuDetails {

    public final String productId;
    public final String json;

    public SkuDetails(SkuDetailsBuilder parcel) {
        this.productId = parcel.productId;
        this.json = parcel.json;
    }

    public final String getJson() {
        return this.json;
    }

}
