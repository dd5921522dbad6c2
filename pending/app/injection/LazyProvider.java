/*
 * Wraps a Provider so its value is computed at most once, on the first get(), then cached and
 * returned to every later caller.
 */
package app.injection;

import app.provider.Provider;

public final class LazyProvider<T> implements Provider<T> {
    public static final Object UNINITIALIZED = new Object();

    public volatile Object instance = UNINITIALIZED;
    public volatile Provider<T> provider;

    public LazyProvider(Provider<T> provider) {
        this.provider = provider;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get() {
        // Double-checked locking: the volatile read skips the lock once a value is cached, and the
        // re-read under the lock stops two threads that both saw UNINITIALIZED from each calling
        // the provider.
        Object result = instance;
        if (result == UNINITIALIZED) {
            synchronized (this) {
                result = instance;
                if (result == UNINITIALIZED) {
                    instance = result = provider.get();
                    // A null result is cached too, because only the sentinel object means unset;
                    // dropping the provider lets it be collected, since get() never reaches it
                    // again.
                    provider = null;
                }
            }
        }
        return (T) result;
    }
}
