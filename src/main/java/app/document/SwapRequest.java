package app.document;

import app.ideas2.ProxySection;

/**
 * Moves one document of the library to another place: from section to targetSection (an index
 * section identifier) at targetIndex.
 */
public final class SwapRequest {
    public IdeaProxy proxy;
    public ProxySection section;
    public String targetSection;
    public int targetIndex;
}
