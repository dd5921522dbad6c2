/*
 * A singleton factory that combines the container's set of LibraryVersion entries with a
 * process-wide ComponentAdapter into a new LibraryInfo. The adapter is created lazily on first
 * use.
 */
package app.libraryinfo;

import app.injection.ComponentContainer;
import app.injection.ComponentFactory;

import java.util.Set;

public final class LibraryVersionRegistrar implements ComponentFactory {
    public static final LibraryVersionRegistrar INSTANCE = new LibraryVersionRegistrar();

    @Override
    public Object create(ComponentContainer container) {
        Set<LibraryVersion> versions = container.getSet(LibraryVersion.class);
        ComponentAdapter infoProvider = ComponentAdapter.instance;
        // Double-checked lazy creation: instance is volatile and is re-read under the class lock,
        // so concurrent calls create at most one adapter. Kind 0 gives that adapter an empty
        // HashSet as target.
        if (infoProvider == null) {
            synchronized (ComponentAdapter.class) {
                infoProvider = ComponentAdapter.instance;
                if (infoProvider == null) {
                    infoProvider = new ComponentAdapter(0);
                    ComponentAdapter.instance = infoProvider;
                }
            }
        }
        return new LibraryInfo(versions, infoProvider);
    }
}
