/*
 * An immutable pair of a library name and a version string, both required to be non-null, with
 * equality and hashing based on both fields.
 */
package app.libraryinfo;

public final class LibraryVersion {
    /**
     * The name of the library.
     */
    public final String libraryName;

    /**
     * The version of the library.
     */
    public final String version;

    public LibraryVersion(String libraryName, String version) {
        // Nulls fail at once with the field name in the message, so equals and hashCode can read
        // both fields without checks.
        if (libraryName == null) {
            throw new NullPointerException("Null libraryName");
        }
        this.libraryName = libraryName;
        if (version == null) {
            throw new NullPointerException("Null version");
        }
        this.version = version;
    }

    @Override
    public boolean equals(Object o) {
        // Equal only to another LibraryVersion with the same name and version; the same reference
        // returns true at once.
        if (o == this) {
            return true;
        }
        if (o instanceof LibraryVersion) {
            LibraryVersion that = (LibraryVersion) o;
            return this.libraryName.equals(that.libraryName)
                    && this.version.equals(that.version);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Multiplies by 1000003 and XORs in each field hash in turn, so field order affects the
        // result. Overflow wraps silently as int arithmetic, and equal objects always get equal
        // hashes.
        int h = 1;
        h *= 1000003;
        h ^= this.libraryName.hashCode();
        h *= 1000003;
        h ^= this.version.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return "LibraryVersion{"
                + "libraryName=" + libraryName
                + ", version=" + version
                + "}";
    }
}
