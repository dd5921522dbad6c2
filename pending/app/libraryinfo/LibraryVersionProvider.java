/*
 * A factory that looks up the Android Context in the container and asks the stored VersionProvider
 * for a version string from it. It pairs that string with the fixed library name in a new
 * LibraryVersion.
 */
package app.libraryinfo;

import android.content.Context;

import app.injection.ComponentContainer;
import app.injection.ComponentFactory;

public final class LibraryVersionProvider implements ComponentFactory {

    public final String libraryName;
    public final VersionProvider versionProvider;

    public LibraryVersionProvider(String libraryName, VersionProvider versionProvider) {
        this.libraryName = libraryName;
        this.versionProvider = versionProvider;
    }

    @Override
    public Object create(ComponentContainer container) {
        Context context = (Context) container.get(Context.class);
        String version = versionProvider.getVersion(context);
        // LibraryVersion rejects null, so a VersionProvider that returns null makes create throw
        // NullPointerException.
        return new LibraryVersion(libraryName, version);
    }

}
