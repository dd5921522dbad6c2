package app.libraryinfo;

import android.content.Context;

/**
 * A strategy that can be employed to retrieve a library's version.
 */
public interface VersionProvider {

    /**
     * Returns a library version.
     *
     * @param applicationContext the context
     */
    String getVersion(Context applicationContext);
}
