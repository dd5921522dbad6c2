/*
 * Hands out increasing int identities from a static counter; the first call returns 1.
 */
package app.ideas;

public abstract class IdGenerator {
    public static int nextIdentity;

    public static final int _access$_nextIdentity() {
        return ++nextIdentity;
    }
}
