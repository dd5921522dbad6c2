// Stand-in for the builder of Play Billing's log event of a failed call (Play Billing is not served).
package com.google.android.gms.internal.play_billing;

public final class zzfa {
    private final zzfb event = new zzfb();

    /** Sets the billing result. */
    public void zzi(zzfh result) {
        event.result = result.record;
    }

    /** Sets the operation. */
    public void zzk(int operation) {
        event.operation = operation;
    }

    /** The event built. */
    public Object zzc() {
        return event;
    }
}
