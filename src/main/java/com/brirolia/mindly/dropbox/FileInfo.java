/*
 * Immutable name and revision pair with JSON round-tripping and value equality. EMPTY is the
 * shared all-null instance, and isValid accepts any non-null info that has a name, whatever its
 * rev. equals compares both fields null-safely, so any FileInfo(null, null) equals EMPTY and
 * toString prints it as EMPTY.
 */
package com.brirolia.mindly.dropbox;

import android.util.JsonReader;
import android.util.JsonWriter;
import app.util.Logger;

import java.io.IOException;

public final class FileInfo {

    public static final FileInfo EMPTY = new FileInfo(null, null);

    public static boolean isValid(FileInfo info) {
        return ((info != null) && (info.name != null));
    }

    public static FileInfo readFrom(JsonReader reader) throws IOException {
        String name = null;
        String rev = null;

        // Parse and interact with an object
        reader.beginObject();
        while (reader.hasNext()) {
            String fieldName = reader.nextName();
            // Keys match case-insensitively, and an unknown key is logged and skipped, so extra
            // fields do not fail parsing.
            if (fieldName.equalsIgnoreCase("name")) {
                name = reader.nextString();
                continue;
            }
            if (fieldName.equalsIgnoreCase("rev")) {
                rev = reader.nextString();
                continue;
            }
            Logger.logWarning("FileInfo", "--readFrom: Will skip " + "value for unknown field '" + fieldName + "'");
            reader.skipValue();
        }
        reader.endObject();

        return new FileInfo(name, rev);
    }

    /**
     * Keeps name and replaces only rev, e.g. ("a.txt", "r1").withRev("r2") gives ("a.txt", "r2").
     */
    public final FileInfo withRev(String rev) {
        return new FileInfo(name, rev);
    }

    public final void writeTo(JsonWriter writer) throws IOException {

        // Write serialized stuff
        writer.beginObject();
        // Null fields are omitted, so EMPTY serializes as {} and reads back as an equal instance.
        if (name != null) {
            writer.name("name").value(name);
        }
        if (rev != null) {
            writer.name("rev").value(rev);
        }
        writer.endObject();
    }

    @Override
    public final String toString() {
        if (equals(EMPTY)) {
            return "{FileInfo: EMPTY}";
        }

        return "{FileInfo: name=" + name + " rev=" + rev + "}";
    }


    public FileInfo(String name, String rev) {
        this.name = name;
        this.rev = rev;
    }


    public final String name;
    public final String rev;

    @Override
    public final boolean equals(Object obj) {
        // Starts as differs when obj is null or not a FileInfo; each field check then runs only
        // while no difference has been found.
        boolean differs = ( (obj == null) || !(obj instanceof FileInfo) );

        if (!differs) {
            FileInfo o = (FileInfo) obj;
            if (!differs) {
                differs = !( ((name == null) && (o.name == null)) ||
                             ((name != null) && name.equals(o.name)) );
            }
            if (!differs) {
                differs = !( ((rev == null) && (o.rev == null)) ||
                             ((rev != null) && rev.equals(o.rev)) );
            }
        }

        return !differs;
    }

    @Override
    public final int hashCode() {
        // Concatenation renders null as the text "null", so equal instances always produce the
        // same string and hash.
        return (name + rev).hashCode();
    }
}
