// Stand-in for the builder of Play Billing's billing-result log record (Play Billing is not served).
package com.google.android.gms.internal.play_billing;

public final class zzfh {
    public final zzfj record = new zzfj();

    /** Sets the response code. */
    public void zzj(int responseCode) {
        record.responseCode = responseCode;
    }

    /** Sets the debug message. */
    public void zzi(String debugMessage) {
        record.debugMessage = debugMessage;
    }

    /** Sets the reason. */
    public void zzk(int reason) {
        record.reason = reason;
    }
}
