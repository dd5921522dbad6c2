/*
 * One search hit: the entry key, how many of its terms matched, and the shallowest level among the
 * matches.
 */
package app.document;

public final class SearchResult {
    public int bestLevel;
    public String key;
    public int matchCount;
}
