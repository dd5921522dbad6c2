/*
 * Holds the index of idea documents: a list of IdeaProxy summaries and a list of IndexSection
 * entries, stored as plain UTF-8 JSON that is not deflated, unlike IdeaDocument. readJson accepts
 * file format versions 1 and 2 and appends what it reads to the existing lists. writeJson always
 * writes version 2 and keeps only the last path component of each file URL. load and saveToFile do
 * no I/O themselves; each posts an ExportTask to the background file queue and reports through its
 * callback. saveToFile first takes a snapshot, so later edits to the live lists or proxy fields do
 * not reach the background write.
 */
package app.document;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.JsonReader;
import android.util.JsonWriter;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONException;

import app.color.ColorTheme;
import app.color.IconImage;
import app.menu.ExportTask;
import app.ideas2.IndexSection;
import app.util.BackgroundQueue;
import app.util.BooleanCallback;
import app.util.CompletionCallback;
import app.util.DateUtils;
import app.util.Logger;

/** The 'index' keeps the proxies of the idea documents and their sections.
    It is loaded and saved to a file just like a document. */
public final class IndexDocument {

    /** Proxies that have basic information about the idea in the actual IdeaDocument on disk and a pointer to that file. */
    public ArrayList <IdeaProxy> proxies;


    /// The sections of the index.
    public ArrayList <IndexSection> sections;


    /**
     * Starts with empty, mutable lists, which readJson appends to.
     */
    public IndexDocument() {
        this.proxies = new ArrayList<>();
        this.sections = new ArrayList<>();
    }

    /**
     * Keeps the given lists without copying them, so this index shares them with the caller.
     */
    public IndexDocument( ArrayList proxies, ArrayList sections ) {
        this.proxies = proxies;
        this.sections = sections;
    }


    /** Returns a new index with copies of the given proxies and sections. */
    public static IndexDocument snapshot( ArrayList proxies, ArrayList sections ) {
        // Each IdeaProxy is copied with its shallow copy(), so bitmaps and dates are shared
        // objects but field reassignments are not. Each IndexSection is rebuilt from its
        // identifier and text alone.
        IndexDocument indexDocument = new IndexDocument();
        indexDocument.proxies = new ArrayList<>();

        for( Iterator itemIterator = proxies.iterator(); itemIterator.hasNext(); ) {
            IdeaProxy proxy = (IdeaProxy) itemIterator.next();
            indexDocument.proxies.add( proxy.copy() );
        }


        indexDocument.sections = new ArrayList<>();
        for(Iterator sectionIterator = sections.iterator(); sectionIterator.hasNext(); ) {
            IndexSection indexSection = (IndexSection) sectionIterator.next();
            indexDocument.sections.add( new IndexSection( indexSection.identifier, indexSection.text ) );
        }
        return indexDocument;
    }


    /**
     * Returns at once: the empty index and the callback go to an ExportTask on the file queue, so
     * the loaded result arrives later through the callback, not as a return value.
     */
    public static void load(File fileToLoad, CompletionCallback callback) {
        IndexDocument indexDocument = new IndexDocument();

        Logger.logInfo("IndexDocument", ">>readFromFile: Will check if " + fileToLoad + " exists and load contents");
        BackgroundQueue.getFileQueue().post( new ExportTask( fileToLoad, indexDocument, callback ));
    }


    public void readJson( JsonReader jsonReader, String scheme ) throws IOException, JSONException {
        // Zero means no version key has been seen yet. The check after the root closes rejects
        // that case, so the version key may appear anywhere in the root, even after proxies and
        // sections.
        int fileFormatVersion = 0; // Not set yet, assume unknown

        jsonReader.beginObject(); // Begin index root

        while ( jsonReader.hasNext() ) {
            String name = jsonReader.nextName();
            if (name.equalsIgnoreCase("fileFormatVersion")) {

                fileFormatVersion = jsonReader.nextInt();
                // Only versions 1 and 2 pass: 0 or below is rejected here, and 3 or above in the
                // next branch.
                if (fileFormatVersion < 1) {
                    throw new JSONException("Opening of INDEX failed because it has invalid (zero) numbered file format");
                } else if (fileFormatVersion > 2) {
                    throw new JSONException("Opening of INDEX failed because it has futuristic numbered file format");
                }

            } else if (name.equalsIgnoreCase("proxies")) {
                jsonReader.beginArray();

                while (jsonReader.hasNext()) {

                    IdeaProxy childIdeaProxy = new IdeaProxy();

                    // Defaults to the empty string so proxies from files without a section key
                    // still have a non-null section.
                    childIdeaProxy.section = "";

                    jsonReader.beginObject();

                    // Keys are matched case-insensitively; unknown keys are skipped with a
                    // warning, so extra fields do not stop loading.
                    while ( jsonReader.hasNext() ) {
                        String proxyName = jsonReader.nextName();
                        if (proxyName.equalsIgnoreCase("dateCreated")) {
                            String dateAsString = jsonReader.nextString();
                            childIdeaProxy.dateCreated = DateUtils.INSTANCE.parseDate(dateAsString);

                        } else if (proxyName.equalsIgnoreCase("dateModified")) {
                            String dateAsString = jsonReader.nextString();
                            childIdeaProxy.dateModified = DateUtils.INSTANCE.parseDate(dateAsString);

                        } else if (proxyName.equalsIgnoreCase("text")) {
                            childIdeaProxy.text = jsonReader.nextString();

                        } else if (proxyName.equalsIgnoreCase("filename")) {

                            // Prefix the scheme and make sure the path starts with a slash
                            String filename = jsonReader.nextString();
                            // Example: scheme "file" with filename "a.idea" gives "file:/a.idea",
                            // while "/a.idea" gives the same result without a second slash.
                            childIdeaProxy.fileUrl = scheme + ":" + ( filename.startsWith("/") ? "" : "/")  + filename;

                        } else if (proxyName.equalsIgnoreCase("hasNote")) {
                            childIdeaProxy.hasNote = jsonReader.nextBoolean();

                        } else if (proxyName.equalsIgnoreCase("hasWebLink")) {
                            childIdeaProxy.hasWebLink = jsonReader.nextBoolean();

                        } else if (proxyName.equalsIgnoreCase("identifier")) {
                            childIdeaProxy.identifier = jsonReader.nextString();

                        } else if (proxyName.equalsIgnoreCase("section")) {
                            childIdeaProxy.section = jsonReader.nextString();

                        } else if (proxyName.equalsIgnoreCase("itemCount")) {
                            childIdeaProxy.itemCount = jsonReader.nextInt();

                        } else if (proxyName.equalsIgnoreCase("color")) {
                            childIdeaProxy.color = ColorTheme.findColor(jsonReader.nextString());

                        } else if (proxyName.equalsIgnoreCase("iconImage")) {
                            // IconImage consumes its own nested value from the reader.
                            childIdeaProxy.iconImage = IconImage.readFrom(jsonReader);

                        } else if (proxyName.equalsIgnoreCase("image")) {
                            // The text is Base64 of the bitmap bytes that writeJson encodes as
                            // PNG. decodeByteArray returns null for bytes it cannot decode, which
                            // leaves image null.
                            byte[] rawImageData = Base64.decode(jsonReader.nextString(), Base64.DEFAULT);
                            childIdeaProxy.image = BitmapFactory.decodeByteArray(rawImageData, 0, rawImageData.length);

                        } else {
                            Logger.logWarning("IdeaProxy", "--readFrom: Will skip value for unknown field '" + proxyName + "'");
                            jsonReader.skipValue();
                        }
                    }


                    // Missing dates fall back to the load time, so writeJson always has dates to
                    // format.
                    if ( childIdeaProxy.dateCreated == null ) childIdeaProxy.dateCreated = new Date();
                    if ( childIdeaProxy.dateModified == null ) childIdeaProxy.dateModified = new Date();

                    jsonReader.endObject(); // End proxy

                    // Proxies are appended, so calling readJson on a non-empty index adds to what
                    // is already there.
                    this.proxies.add( childIdeaProxy );
                }

                jsonReader.endArray(); // End proxies array

            } else if (name.equalsIgnoreCase("sections")) {
                jsonReader.beginArray();

                while (jsonReader.hasNext()) {
                    // Starts with an empty identifier and null text; writeJson later omits text
                    // when it is null.
                    IndexSection section = new IndexSection( "", null );

                    jsonReader.beginObject();

                    while ( jsonReader.hasNext() ) {
                        String sectionName = jsonReader.nextName();
                        if ( sectionName.equalsIgnoreCase("identifier") ) {
                            section.identifier = jsonReader.nextString();

                        } else if ( sectionName.equalsIgnoreCase("text") ) {
                            section.text = jsonReader.nextString();

                        } else {
                            Logger.logWarning( IndexSection.TAG, "--readFrom: Will skip value for unknown field '" + sectionName + "'" );
                            jsonReader.skipValue();
                        }
                    }

                    jsonReader.endObject(); // End section

                    // Add to array
                    this.sections.add( section );
                }

                jsonReader.endArray(); // End sections array

            } else {
                Logger.logWarning("IndexDocument", "--readFrom: Will skip value for unknown field '" + name + "'");
                jsonReader.skipValue();
            }
        }

        // The root must close before the version check, because the version key may come in any
        // position.
        jsonReader.endObject(); // End index root

        // A file with no fileFormatVersion key at all fails here, even if its proxies and sections
        // parsed.
        if ( fileFormatVersion < 1 ) {
            // There is no obligatory structure in JSON, so we have to check everything manually
            throw new JSONException("Opening of INDEX failed because it does NOT declare a file format");
        }
    }


    /** Loads the index from a local file.
     * Throws exception if failed to load.
     */
    public void readFrom( FileInputStream inputStream, String scheme ) throws IOException, JSONException {
        JsonReader jsonReader = null;
        try {
            // Reads plain UTF-8 JSON straight from the stream, with no inflater, matching what
            // writeTo produces.
            jsonReader = new JsonReader( new InputStreamReader( inputStream, "UTF-8"));

            readJson( jsonReader, scheme );

        } catch ( Throwable e ) {
            // On failure the reader, which wraps the caller's stream, is closed before the
            // exception is rethrown.
            if ( jsonReader != null ) {
                jsonReader.close();
            }
            throw e;
        }
        // Closing the reader also closes the given stream, so the caller must not reuse it after a
        // successful read.
        jsonReader.close();
    }





    /** Saves this version of itself to a file. */
    public void saveToFile(File fileToSaveTo, BooleanCallback callback) {

        // Runs on the calling thread; the write itself happens later on the file queue.
        Logger.logInfo("IndexDocument", ">>saveOrCreateLocally() (for IndexDocument) localFile=" + fileToSaveTo );

        // Make a deep copy of ourselves in this scope
        IndexDocument snapshot = snapshot( this.proxies, this.sections );

        // The live index, the target file, the snapshot and the callback go to an ExportTask with
        // mode 2. The call returns before anything is written.
        BackgroundQueue.getFileQueue().post(new ExportTask(this, fileToSaveTo, snapshot, callback, 2));
    }




    /** Throws exception if failed to save. */
    public void writeTo( FileOutputStream outputStream ) throws IOException {
        BufferedOutputStream bufferedStream = null;
        JsonWriter jsonWriter = null;

        try {
            // Output goes through two 8192-byte buffers as plain UTF-8 JSON, the format readFrom
            // expects.
            bufferedStream = new BufferedOutputStream( outputStream, 8192 );
            jsonWriter = new JsonWriter( new BufferedWriter( new OutputStreamWriter( bufferedStream, "UTF-8"), 8192 ) );

            writeJson( jsonWriter );

            // Pushes buffered text through to the file before close. A failure here still lands in
            // the catch below.
            jsonWriter.flush();


        } catch ( Throwable e ) {
            // Close the outermost stream that was opened
            Closeable closeable = jsonWriter;
            // If the JsonWriter was never built, the buffered stream is closed instead. Closing
            // either one closes the given FileOutputStream too.
            if ( closeable == null ) closeable = bufferedStream;
            if ( closeable != null ) {
                try {
                    closeable.close();
                } catch ( Exception ignore ) {
                }
            }
            // The caller sees the original exception; errors from closing are dropped.
            throw e;
        }

        try {
            // Errors while closing after a successful write are ignored and not reported to the
            // caller.
            jsonWriter.close();
        } catch ( Exception ignore ) {
        }
    }


    /**
     * Writes version 2, the highest version readJson accepts, so files written here can be read
     * back.
     */
    public void writeJson( JsonWriter jsonWriter ) throws IOException {

		jsonWriter.beginObject(); // Begin index root

		jsonWriter.name("fileFormatVersion").value(2);


        jsonWriter.name("proxies").beginArray();

        for ( Iterator itemIterator = this.proxies.iterator(); itemIterator.hasNext(); ) {
            IdeaProxy proxy = (IdeaProxy) itemIterator.next();

            jsonWriter.beginObject();

            // Dates are formatted unconditionally, so each proxy needs non-null dates; readJson
            // supplies them for loaded proxies.
            jsonWriter.name("dateCreated").value( DateUtils.INSTANCE.isoFormat.format( proxy.dateCreated ) );
            jsonWriter.name("dateModified").value( DateUtils.INSTANCE.isoFormat.format( proxy.dateModified ) );
            jsonWriter.name("itemCount").value( proxy.itemCount );
            jsonWriter.name("identifier").value( proxy.identifier );
            // A null section is left out, and readJson restores it as the empty string.
            if ( proxy.section != null ) {
                jsonWriter.name("section").value( proxy.section );
            }
            jsonWriter.name("hasNote").value( proxy.hasNote );
            jsonWriter.name("hasWebLink").value( proxy.hasWebLink );

            // Only the last path component is stored
            String filename = proxy.fileUrl;
            // Only the part after the last slash is kept. For example, "file:/data/x.idea" becomes
            // "x.idea". readJson rebuilds the URL as scheme, colon, slash and filename, so any
            // folder part is not kept.
            int lastSlashIndex = filename == null ? -1 : filename.lastIndexOf("/");
            if ( lastSlashIndex >= 0 ) {
                filename = filename.substring( lastSlashIndex + 1 );
            }
            // A null fileUrl writes no filename key at all.
            if ( filename != null ) {
                jsonWriter.name("filename").value( filename );
            }

            if ( proxy.text != null ) {
                jsonWriter.name("text").value( proxy.text );
            }
            if ( proxy.color != null ) {
                // Stored by label, which readJson turns back into a color through
                // ColorTheme.findColor.
                jsonWriter.name("color").value( proxy.color.label );
            }
            if ( proxy.image != null ) {
                ByteArrayOutputStream imageStream = new ByteArrayOutputStream();
                // The bitmap is re-encoded as PNG and embedded in the JSON as Base64 text, which
                // readJson decodes back.
                proxy.image.compress( Bitmap.CompressFormat.PNG, 100, imageStream );
                jsonWriter.name("image").value( Base64.encodeToString( imageStream.toByteArray(), Base64.DEFAULT ) );
            }
            if ( proxy.iconImage != null ) {
                jsonWriter.name("iconImage");
                // IconImage writes its own nested value, which IconImage.readFrom reads back.
                proxy.iconImage.writeTo( jsonWriter );
            }

            jsonWriter.endObject();
        }

        jsonWriter.endArray();


        jsonWriter.name("sections").beginArray();

        for(Iterator sectionIterator = this.sections.iterator(); sectionIterator.hasNext();)
        {
            IndexSection indexSection = (IndexSection) sectionIterator.next();

            jsonWriter.beginObject();
            // identifier is always written, and text only when it is set.
            jsonWriter.name("identifier").value( indexSection.identifier );
            if ( indexSection.text != null ) {
                jsonWriter.name("text").value( indexSection.text );
            }
            jsonWriter.endObject();
        }

        jsonWriter.endArray();



        jsonWriter.endObject(); // End index root
    }
}
