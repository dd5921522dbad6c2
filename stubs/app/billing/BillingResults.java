// Stand-in for Play Billing's table of fixed billing results (Play Billing is not served).
package app.billing;

public final class BillingResults {
    public static final BillingResult OK = result(0, "");
    public static final BillingResult NOT_CONNECTED = result(-1, "Service connection is disconnected.");
    public static final BillingResult FEATURE_NOT_SUPPORTED = result(-2, "Client does not support the feature.");
    public static final BillingResult BILLING_UNAVAILABLE = result(3, "Billing service unavailable on device.");
    public static final BillingResult SETUP_FAILED = result(3, "Billing service setup failed.");
    public static final BillingResult DEVELOPER_ERROR = result(5, "Invalid purchase token.");

    private BillingResults() {
    }

    private static BillingResult result(int responseCode, String debugMessage) {
        ResponseBuilder builder = BillingResult.newBuilder();
        builder.responseCode = responseCode;
        builder.debugMessage = debugMessage;
        return builder.build();
    }
}
