/*
 * Serializable base type; its static helper returns the exception held by a ThrowableWrapper, or
 * null for any other object.
 */
package app.text;

import java.io.Serializable;

import app.result.ThrowableWrapper;

public abstract class SerializableBase implements Serializable {
    public static final Throwable unwrapThrowable(final Object o) {
           if (o instanceof ThrowableWrapper) {
                 return ((ThrowableWrapper) o).exception;
           }
           return null;
     }
}
