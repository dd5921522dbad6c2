// Stand-in for Play Billing's log record of a billing result (Play Billing is not served): the
// response code, debug message and reason that the app's billing log events carry.
package com.google.android.gms.internal.play_billing;

public final class zzfj {
    public int responseCode;
    public String debugMessage;
    public int reason;

    /** A new builder of the record. */
    public static zzfh zzv() {
        return new zzfh();
    }
}
