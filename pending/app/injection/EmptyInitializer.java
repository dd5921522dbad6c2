/*
 * A stateless Initializer, shared through the single INSTANCE field.
 */
package app.injection;

import app.provider.Initializer;

public final class EmptyInitializer implements Initializer {

    public static final EmptyInitializer INSTANCE = new EmptyInitializer();
}
