/*
 * On the first get(), builds a set holding the value of each pending provider, then drops the
 * providers and serves that same set through a read-only view.
 */
package app.injection;

import app.provider.Provider;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class LazySetProvider<T> implements Provider<Set<T>> {
    public volatile Set<Provider<T>> pendingProviders;
    public volatile Set<T> resolvedSet;

    @Override
    public Set<T> get() {
        // Double-checked on the volatile resolvedSet; the inner synchronized block re-enters the
        // same monitor.
        if (resolvedSet == null) {
            synchronized (this) {
                if (resolvedSet == null) {
                    Set<T> set = Collections.newSetFromMap(new ConcurrentHashMap<>());
                    synchronized (this) {
                        // Equal values collapse into one element. A null value throws, because the
                        // backing ConcurrentHashMap rejects null keys, and pendingProviders must
                        // be set before the first call.
                        for (Provider<T> pendingProvider : pendingProviders) {
                            set.add(pendingProvider.get());
                        }
                        pendingProviders = null;
                        // resolvedSet is assigned only after the loop, so another thread that sees
                        // it non-null sees a full set.
                        resolvedSet = set;
                    }
                }
            }
        }

        // Each call wraps the same set in a new unmodifiable view.
        return Collections.unmodifiableSet(resolvedSet);
    }
}
