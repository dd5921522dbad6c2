package app.util;

/**
 * Exposes a single size value for implementing types.
 */
public interface Sizable {

    public int getSize();
}
