/*
 * A shared Provider whose get() always returns null.
 */
package app.injection;

import app.provider.Provider;

public final class NullProvider implements Provider {
    public static final NullProvider INSTANCE = new NullProvider();

    @Override
    public Object get() {
        return null;
    }
}
