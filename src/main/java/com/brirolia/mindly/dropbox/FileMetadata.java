/*
 * Immutable path and revision pair, distinct from the Dropbox SDK class that has the same simple
 * name.
 */
package com.brirolia.mindly.dropbox;

public final class FileMetadata {

    public FileMetadata(String path, String rev) {
        this.path = path;
        this.rev = rev;
    }

    @Override
    public final String toString() {
        return "{BNFileMetadata: path=" + path + " rev=" + rev + " }";
    }


    public final String path;
    public final String rev;

}
