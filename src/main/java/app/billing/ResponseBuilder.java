/*
 * Mutable builder whose build() copies the current code and message into a new BillingResult each
 * time, so it can be reused.
 */
package app.billing;

public final class ResponseBuilder {

    public int responseCode;
    public String debugMessage;

    public final BillingResult build() {
        BillingResult result = new BillingResult();
        result.responseCode = responseCode;
        result.debugMessage = debugMessage;
        return result;
    }
}
