package app.util;

/**
 * Maps one value to another; a null result means the value has no counterpart.
 */
public interface Mapper<X, Y> {
    Y apply(X value);
}
