/*
 * An activity-callback subclass of f_2 that forwards into the registry held by the given f0_2 as
 * outer.this$0. After each resume it calls that registry's a(). After each start it increments the
 * registry's counter c, and only on the first start while flag f is set does it send ON_START
 * through h and clear f.
 */
package androidx.lifecycle;

import android.app.Activity;

public final class e0_2 extends f_2 {
	
	final f0_2 outer;
	
	public e0_2(f0_2 f0) {
		outer = f0;
	}

    @Override
    public void onActivityPostResumed(Activity activity) {
    	outer.this$0.a();
    }
    
    @Override
    public void onActivityPostStarted(Activity activity) {
        g0_2 registry = outer.this$0;
        int i = ++registry.c;
        if (i == 1 && registry.f) {
            registry.h.e(Lifecycle.Event.ON_START);
            registry.f = false;
        }
    }
}
