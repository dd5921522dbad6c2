/*
 * Forwards get() to whichever Provider is in the volatile delegate field; calling get() while
 * delegate is still null throws NullPointerException.
 */
package app.injection;

import app.provider.Initializer;
import app.provider.Provider;

public final class DelegatingProvider implements Provider {

    public static final int UNSET = 0;

    public volatile Provider delegate;

    public Initializer initializer;

    @Override
    public Object get() {
        return delegate.get();
    }
}
