/*
 * Immutable triple of FileInfo records named input, current and output, read from and written to
 * JSON objects through android.util's streaming reader and writer. The with* methods return a new
 * instance with one slot replaced, so callers swap values instead of mutating them. Any slot may
 * be null: writeTo omits null slots and readFrom leaves absent keys null, so a written object
 * reads back with the same slots.
 */
package com.brirolia.mindly.dropbox;

import android.util.JsonReader;
import android.util.JsonWriter;
import app.util.Logger;

import java.io.IOException;

public final class DocumentInfo {

    public static DocumentInfo readFrom(JsonReader reader) throws IOException {
        FileInfo input = null;
        FileInfo current = null;
        FileInfo output = null;

        // Parse and interact with an object
        reader.beginObject();
        while (reader.hasNext()) {
            String fieldName = reader.nextName();
            // Keys match case-insensitively, so "INPUT" also fills the input slot; a repeated key
            // overwrites the earlier value, so the last one wins.
            if (fieldName.equalsIgnoreCase("input")) {
                input = FileInfo.readFrom(reader);
                continue;
            }
            if (fieldName.equalsIgnoreCase("current")) {
                current = FileInfo.readFrom(reader);
                continue;
            }
            if (fieldName.equalsIgnoreCase("output")) {
                output = FileInfo.readFrom(reader);
                continue;
            }
            // An unknown key is logged and its whole value, nested or not, is skipped, which
            // leaves the reader at the next name so parsing can continue.
            Logger.logWarning("DocumentInfo", "--readFrom: Will skip " + "value for unknown field '" + fieldName + "'");
            reader.skipValue();
        }
        reader.endObject();

        return new DocumentInfo(input, current, output);
    }

    public final DocumentInfo withCurrent(FileInfo current) {
        return new DocumentInfo(input,current,output);
    }

    public final DocumentInfo withInput(FileInfo input) {
        return new DocumentInfo(input,current,output);
    }

    public final DocumentInfo withOutput(FileInfo output) {
        return new DocumentInfo(input,current,output);
    }

    public final void writeTo(JsonWriter writer) throws IOException {

        // Write serialized stuff
        writer.beginObject();
        if (input != null) {
            writer.name("input");
            input.writeTo(writer);
        }
        if (current != null) {
            writer.name("current");
            current.writeTo(writer);
        }
        if (output != null) {
            writer.name("output");
            output.writeTo(writer);
        }
        writer.endObject();
    }

    @Override
    public final String toString() {
        return "{DocumentInfo: input=" + input + " current=" + current + " output=" + output + "}";
    }


    public DocumentInfo(FileInfo input, FileInfo current, FileInfo output) {
        this.input = input;
        this.current = current;
        this.output = output;
    }

    public final FileInfo input;
    public final FileInfo current;
    public final FileInfo output;
}
