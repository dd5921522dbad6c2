/*
 * Mutable holder of the product id and JSON that SkuDetails copies.
 */
package app.billing;

public final class SkuDetailsBuilder {

    public String productId;
    public String json;

}
