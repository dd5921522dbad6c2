package app.ideas2;

import java.util.ArrayList;

import app.document.IdeaProxy;

/**
 * A section of the library in memory: its index entry and its documents in display order.
 */
public final class ProxySection {
    public final IndexSection header;
    public final ArrayList<IdeaProxy> proxies = new ArrayList<>();

    public ProxySection(IndexSection header) {
        this.header = header;
    }
}
