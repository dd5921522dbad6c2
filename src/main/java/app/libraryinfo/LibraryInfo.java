/*
 * Formats a set of library versions once, at construction, into a single string and keeps it
 * alongside the shared info adapter.
 */
package app.libraryinfo;

import java.util.Iterator;
import java.util.Set;

public final class LibraryInfo {
    public final String libraryList;
    public final ComponentAdapter infoProvider;

    public LibraryInfo(Set<LibraryVersion> libraryVersionList, ComponentAdapter infoProvider) {
        this.libraryList = formatLibraries(libraryVersionList);
        this.infoProvider = infoProvider;
    }

    public static String formatLibraries(Set<LibraryVersion> libraries) {
        StringBuilder libraryListBuilder = new StringBuilder();

        // Entries are written as name/version, joined by single spaces in the set's iteration
        // order. Names x and y with versions 1 and 2 give "x/1 y/2", and an empty set gives an
        // empty string.
        for (Iterator<LibraryVersion> it = libraries.iterator(); it.hasNext(); ) {
            LibraryVersion library = it.next();
            libraryListBuilder
                    .append(library.libraryName)
                    .append('/')
                    .append(library.version);
            // The space is added only when another entry follows, so there is no trailing space.
            if (it.hasNext()) {
                libraryListBuilder.append(' ');
            }
        }

        return libraryListBuilder.toString();
    }
}
