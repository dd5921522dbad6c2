// Stand-in for Play Billing's log event of a failed call (Play Billing is not served): the call's
// operation and its billing result.
package com.google.android.gms.internal.play_billing;

public final class zzfb {
    public zzfj result;
    public int operation;

    /** A new builder of the event. */
    public static zzfa zzv() {
        return new zzfa();
    }

    @Override
    public String toString() {
        return "operation " + operation + ": " + zzb.zzg(result == null ? 0 : result.responseCode)
                + " (reason " + (result == null ? 0 : result.reason) + ")";
    }
}
