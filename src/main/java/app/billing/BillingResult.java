/*
 * Holds a billing response code and a debug message; toString turns the code into a string via
 * zzb.zzg and joins both into one line.
 */
package app.billing;

import com.google.android.gms.internal.play_billing.zzb;

public final class BillingResult {

    public int responseCode;
    public String debugMessage;

    /**
     * The message starts as an empty string, so a result built without setting it prints an empty
     * message rather than null.
     */
    public static ResponseBuilder newBuilder() {
        ResponseBuilder builder = new ResponseBuilder();
        builder.debugMessage = "";
        return builder;
    }

    @Override
    public final String toString() {
        String responseCodeString = zzb.zzg(this.responseCode);
        // String.valueOf keeps a null debugMessage from throwing here; append then writes it as
        // null.
        StringBuilder sb = new StringBuilder(responseCodeString.length() + String.valueOf(this.debugMessage).length() + 46);
        sb.append("Response Code: ");
        sb.append(responseCodeString);
        sb.append(", Debug Message: ");
        sb.append(this.debugMessage);
        return sb.toString();
    }

}
