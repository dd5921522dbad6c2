/*
 * Wraps a provider so its get result is computed by the first call and then cached; of returns an
 * already scoped provider as is, otherwise builds one with the sentinel in place.
 */
package app.inject;

import app.inject.b_2;

public final class ScopedProvider implements q5.a_2 {
    public static final Object UNINITIALIZED = new Object();
    public volatile q5.a_2 delegate;
    public volatile Object instance;

    public static q5.a_2 of(b_2 provider) {
        if ((Object) provider instanceof ScopedProvider) {
            return provider;
        }
        ScopedProvider scopedProvider = new ScopedProvider();
        scopedProvider.instance = UNINITIALIZED;
        scopedProvider.delegate = provider;
        return scopedProvider;
    }

    // double-checked locking: the delegate is asked once, then released
    @Override
    public final Object get() {
        Object t = this.instance;
        Object obj = UNINITIALIZED;
        if (t == obj) {
            synchronized (this) {
                t = this.instance;
                if (t == obj) {
                    t = this.delegate.get();
                    // Re-read because the delegate may have called get on this same provider while
                    // the lock was held, and that inner result must match.
                    Object obj2 = this.instance;
                    if (obj2 != obj && obj2 != t) {
                        throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + obj2 + " & " + t + ". This is likely due to a circular dependency.");
                    }
                    this.instance = t;
                    // Once instance holds a real value, get skips the delegate, so it is dropped
                    // here.
                    this.delegate = null;
                }
            }
        }
        return t;
    }
}
