package app.ideas2;

/**
 * Offered each section in turn; returns true once it has handled one, which ends the search.
 */
public interface SectionHandler {
    boolean handle(ProxySection section);
}
