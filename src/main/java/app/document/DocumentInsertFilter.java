/*
 * Section handler that inserts a proxy into the list of a section whose header identifier equals
 * the proxy's section.
 */
package app.document;

import app.ideas2.ProxySection;
import app.ideas2.SectionHandler;

// Inserts the proxy into the section whose name matches the proxy's section.
public final class DocumentInsertFilter implements SectionHandler {
    public final IdeaProxy document;
    public final int position;

    public DocumentInsertFilter(IdeaProxy document, int position) {
        this.document = document;
        this.position = position;
    }

    @Override
    public final boolean handle(ProxySection section) {
        String sectionName = section.header.identifier;
        IdeaProxy proxy = this.document;
        if (sectionName.equals(proxy.section)) {
            int position = this.position;
            // The position must lie between 0 and the section's current size, or List.add throws
            // IndexOutOfBoundsException; 0 puts the proxy first.
            section.proxies.add(position, proxy);
            // Returning true tells the caller that the proxy found its section, so the search over
            // sections can stop there.
            return true;
        }
        return false;
    }
}
