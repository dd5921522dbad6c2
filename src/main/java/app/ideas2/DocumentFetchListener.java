package app.ideas2;

import app.document.IdeaProxy;

/**
 * Offered each document proxy with its section in turn; returns true on the one it was looking
 * for, which ends the search.
 */
public interface DocumentFetchListener {
    boolean onProxyMatched(IdeaProxy proxy, ProxySection section);
}
