/*
 * Runnable whose kind field picks one of seven dispatches that run() performs with target, arg and
 * payload, each branch casting them to the types it expects. Kind 0 passes arg and a Bundle to a
 * ResultCallback; 1 routes a value through the maps of an androidx.activity.c_2; 2 wraps an
 * IntentSender exception in a result Intent; 3 checks each requested permission and reports the
 * results; 4 hands arg to an optional IntListener; 5 works through a copied list of init
 * callbacks; other kinds forward a view to a BottomSheetBehavior. The list and single-callback
 * constructors always produce kind 5.
 */
package app.callback;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.g_2;
import androidx.emoji2.text.i_2;
import androidx.fragment.app.o0_2;
import androidx.lifecycle.DelegateHolder;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.listener.IntListener;
import app.permission.PermissionsResultReceiver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public final class DispatchTask implements Runnable {

    public int kind;
    public final Object target;
    public final int arg;
    public final Object payload;

    /**
     * Builds a kind-5 task over the given callbacks with no Throwable.
     */
    public DispatchTask(int arg, ArrayList list) {
        this(list, arg, null);
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object target = this.target;
        int arg = this.arg;
        Object payload = this.payload;
        switch (kind) {
            case 0:
                ((ResultCallback) target).onResult(arg, (Bundle) payload);
                return;
            case 1:
                g_2 registry = (androidx.activity.c_2) target;
                Object value = ((DelegateHolder) payload).c;
                // If arg has no key in registry.b, the value is discarded and nothing changes.
                String key = (String) registry.b.get(arg);
                if (key != null) {
                    registry.e.remove(key);
                    androidx.activity.result.e_2 entry = (androidx.activity.result.e_2) registry.f.get(key);
                    // When registry.f holds an entry whose a is set, the value goes straight to
                    // it; otherwise the key is removed from h and the value is kept in g under
                    // that key.
                    if (entry != null && entry.a != null) {
                        ((o0_2) entry.a).b(value);
                        return;
                    }
                    registry.h.remove(key);
                    registry.g.put(key, value);
                }
                return;
            case 2:
                ((androidx.activity.c_2) target).a(arg, 0,
                        new Intent().setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
                                .putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION",
                                        (IntentSender.SendIntentException) payload));
                return;
            case 3:
                String[] payloadArgs = (String[]) payload;
                int numResults = payloadArgs.length;
                // results[i] holds the PackageManager grant state for payloadArgs[i], so both
                // arrays line up by index; an empty request still triggers the callback with two
                // empty arrays.
                int[] results = new int[numResults];

                Activity activity = (Activity) target;
                PackageManager packageManager = activity.getPackageManager();
                String packageName = activity.getPackageName();
                for (int i = 0; i < numResults; i++) {
                    results[i] = packageManager.checkPermission(payloadArgs[i], packageName);
                }
                ((PermissionsResultReceiver) activity).onRequestPermissionsResult(arg, payloadArgs, results);
                return;
            case 4:
                // The held listener may be null, in which case arg is dropped.
                IntListener listener = (IntListener) ((DelegateHolder) payload).c;
                if (listener != null) {
                    listener.onValue(arg);
                }
                return;
            case 5:
                List<i_2> list = (List) payload;
                int size = list.size();
                // Callbacks are invoked through a() only when arg is 1; for any other arg the loop
                // only dereferences each element, which throws on a null entry.
                if (arg != 1) {
                    for (int i = 0; i < size; i++) {
                        i_2 callback = list.get(i);
                        callback.getClass();
                    }
                } else {
                    for (int i = 0; i < size; i++) {
                        i_2 callback = list.get(i);
                        callback.a();
                    }
                }
                return;
            // Any kind outside 0 to 5 lands here, with target cast to BottomSheetBehavior and
            // payload to View.
            default:
                ((BottomSheetBehavior) target).m((View) payload, arg);
        }
    }

    public DispatchTask(List list, int arg, Throwable th) {
        this.kind = 5;
        if (list == null) {
            throw new NullPointerException("initCallbacks cannot be null");
        }
        // Copying the list means later changes to the caller's list do not affect which callbacks
        // run.
        this.payload = new ArrayList(list);
        this.arg = arg;
        this.target = th;
    }

    public DispatchTask(i_2 initCallback, int i) {
        // A null callback fails here with its own message before the list constructor's check is
        // reached.
        this(Arrays.asList(new i_2[]{Objects.requireNonNull(initCallback, "initCallback cannot be null")}),
                i, null);
    }

    public DispatchTask(Object target, int arg, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
        this.payload = payload;
    }

    /**
     * Same as the constructor above, with the payload and arg parameters in swapped order.
     */
    public DispatchTask(Object target, Object payload, int arg, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.arg = arg;
    }
}
