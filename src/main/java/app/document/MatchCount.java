/*
 * Running tally for one search entry: how many terms matched and the lowest level among them.
 */
package app.document;

public final class MatchCount implements Cloneable {
    public int count;
    public int minLevel;

    @Override // java.lang.Object
    public final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
