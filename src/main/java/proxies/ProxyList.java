package proxies;

import java.util.ArrayList;
import java.util.Iterator;

import app.document.IdeaProxy;
import app.document.IndexDocument;
import app.document.SwapRequest;
import app.ideas2.DocumentFetchListener;
import app.ideas2.IndexSection;
import app.ideas2.ProxySection;
import app.ideas2.SectionHandler;

/**
 * The library index in memory: its sections, each with its document proxies in display order.
 * The default section, whose identifier is "", always comes first; the index file does not list it.
 * Iterating a ProxyList visits every proxy, section by section.
 */
public final class ProxyList implements Iterable<IdeaProxy> {
    public final ArrayList<ProxySection> sections = new ArrayList<>();

    public ProxyList() {
        sections.add(new ProxySection(new IndexSection("", "")));
    }

    /** Follows the default section with the index's sections, in their order. */
    public void setSections(ArrayList<IndexSection> indexSections) {
        for (IndexSection indexSection : indexSections) {
            if (findSection(indexSection.identifier) == null) {
                sections.add(new ProxySection(indexSection));
            }
        }
    }

    public ProxySection findSection(String identifier) {
        for (ProxySection section : sections) {
            if (section.header.identifier.equals(identifier)) {
                return section;
            }
        }
        return null;
    }

    /**
     * Appends the proxy to its section. A proxy naming a section the index doesn't list gets a new
     * section, so that it is not lost.
     */
    public void add(IdeaProxy proxy) {
        String identifier = proxy.section == null ? "" : proxy.section;
        ProxySection section = findSection(identifier);
        if (section == null) {
            section = new ProxySection(new IndexSection(identifier, null));
            sections.add(section);
        }
        section.proxies.add(proxy);
    }

    public boolean findAndApply(SectionHandler handler) {
        for (ProxySection section : sections) {
            if (handler.handle(section)) {
                return true;
            }
        }
        return false;
    }

    /** A listener may change the section it is offered, so each section is walked on a copy. */
    public boolean contains(DocumentFetchListener listener) {
        for (ProxySection section : sections) {
            for (IdeaProxy proxy : new ArrayList<>(section.proxies)) {
                if (listener.onProxyMatched(proxy, section)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Moves the proxy to the target index, counted as the target section is before the move (a
     * move down its own section lands one place higher once the proxy has left its place); false
     * when the target section is unknown.
     */
    public boolean swap(SwapRequest request) {
        ProxySection target = findSection(request.targetSection);
        if (target == null) {
            return false;
        }
        int index = request.targetIndex;
        int from = request.section.proxies.indexOf(request.proxy);
        if (target == request.section && from >= 0 && from < index) {
            index--;
        }
        request.section.proxies.remove(request.proxy);
        request.proxy.section = request.targetSection;
        target.proxies.add(Math.min(index, target.proxies.size()), request.proxy);
        return true;
    }

    /** A copy of the whole list as the index file keeps it. */
    public IndexDocument completeProxyData() {
        ArrayList<IdeaProxy> proxies = new ArrayList<>();
        ArrayList<IndexSection> indexSections = new ArrayList<>();
        for (ProxySection section : sections) {
            proxies.addAll(section.proxies);
            if (!section.header.identifier.equals("")) {
                indexSections.add(section.header);
            }
        }
        return IndexDocument.snapshot(proxies, indexSections);
    }

    @Override
    public Iterator<IdeaProxy> iterator() {
        ArrayList<IdeaProxy> all = new ArrayList<>();
        for (ProxySection section : sections) {
            all.addAll(section.proxies);
        }
        return all.iterator();
    }

    /** The number of documents in all sections. */
    public int getSize() {
        int size = 0;
        for (ProxySection section : sections) {
            size += section.proxies.size();
        }
        return size;
    }
}
