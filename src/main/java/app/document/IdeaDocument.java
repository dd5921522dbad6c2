package app.document;

import android.util.JsonReader;
import android.util.JsonWriter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Date;
import java.util.HashMap;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import org.json.JSONException;

import app.color.Idea;
import app.util.BackgroundQueue;
import app.util.BooleanCallback;
import app.util.DateUtils;
import app.util.Logger;
import com.brirolia.mindly.highlights.AppGlobals;

/** A top level version of the 'idea' that is stored separately and maintains top level information like
 * the dates of creation and modification.
 *
 * It can be saved/loaded as a file. */
public final class IdeaDocument {

    /** The root idea of the document. */
    public Idea idea;

    /// The URL of the file.
    public String fileUrl;

    /// Date of creation
    public Date dateCreated;

    /// Date of last modification
    public Date dateModified;

    /**
     * Fields stay null until readJson or a caller sets them; copy, writeJson and saveLocally need
     * idea, both dates and, for saving, fileUrl to be non-null.
     */
    public IdeaDocument() {
    }

    /// Copies everything except fileUrl.
    public IdeaDocument copy() {
        IdeaDocument copy = new IdeaDocument();

        // A fresh identity map is passed so that ideas referenced more than once are copied once;
        // the idea must not be null.
        copy.idea = this.idea.copy( new HashMap<Idea, Idea>(), false );

        // Dates are mutable, so new instances are made rather than sharing them with the
        // background writer.
        copy.dateCreated = new Date( this.dateCreated.getTime() );
        copy.dateModified = new Date( this.dateModified.getTime() );
        return copy;
    }


    /**
     * Expects the root object to hold exactly one member named ideaDocumentDataObject
     * (case-insensitive). A second member makes the closing endObject fail.
     */
    public void readJson( JsonReader jsonReader ) throws IOException, JSONException {

        jsonReader.beginObject(); // Begin root

        // There is only one object inside the root
        String name = jsonReader.nextName();

        if ( !name.equalsIgnoreCase("ideaDocumentDataObject") ){
            throw new JSONException( "Expected: ideaDocumentDataObject got: " + name );
        }

        jsonReader.beginObject();

        while ( jsonReader.hasNext() ) {
            String childName = jsonReader.nextName();
            if ( childName.equalsIgnoreCase("fileFormatVersion") ) {
                int fileFormatVersion = jsonReader.nextInt();
                // Only versions above 4 are rejected. A lower or missing version is accepted,
                // because nothing here depends on it.
                if ( fileFormatVersion > 4 ) {
                    throw new JSONException( "Cannot open Mindly file which has file format version " + fileFormatVersion );
                }

            } else if ( childName.equalsIgnoreCase("dateCreated") ) {
                String dateAsString = jsonReader.nextString();
                dateCreated = DateUtils.INSTANCE.parseDate( dateAsString );

            } else if ( childName.equalsIgnoreCase("dateModified") ) {
                String dateAsString = jsonReader.nextString();
                dateModified = DateUtils.INSTANCE.parseDate( dateAsString );

            } else if ( childName.equalsIgnoreCase("idea") ) {
                // If the file has no idea field, idea stays null and later copy or writeJson calls
                // will fail.
                idea = Idea.readJson( jsonReader );

            } else {
                // Unknown fields are skipped so that files carrying extra fields still open.
                Logger.logWarning("IdeaDocument", "--readFrom: Will skip value for unknown field '" + childName + "'" );
                jsonReader.skipValue();
            }
        }

        // Missing dates default to the time of reading, so copy and writeJson can always format
        // them.
        if ( dateCreated == null ) dateCreated = new Date();
        if ( dateModified == null ) dateModified = new Date();

        jsonReader.endObject(); // End idea document data object
        jsonReader.endObject(); // End root
    }



    /** Loads the document from a deflated JSON stream.
     * <p>
     * Throws exception if failed to load.
     */
    public void readFrom( InputStream inputStream ) throws IOException, JSONException {
        // Input must be zlib-deflated UTF-8 JSON, the same form writeTo produces.
        Logger.logInfo("IdeaDocument", ">>readFrom: Starting reading stream" );
        InflaterInputStream zis = null;
        JsonReader jsonReader = null;
        try {
            zis = new InflaterInputStream( new BufferedInputStream( inputStream ) );

            jsonReader = new JsonReader( new InputStreamReader( zis, "UTF-8" ) );

            readJson( jsonReader );
        } catch ( Throwable e ) {
            // Close the outermost stream that was opened
            Closeable closeable = jsonReader;
            // Closing the outermost wrapper closes the whole chain, including the caller's
            // inputStream.
            if ( closeable == null ) closeable = zis;
            if ( closeable != null ) {
                try {
                    closeable.close();
                } catch ( Exception ignore ) {
                }
            }
            // Only IOException, JSONException or unchecked exceptions can reach here, so
            // rethrowing the Throwable still fits the throws clause.
            throw e;
        }

        try {
            // Closing on success also closes the caller's stream, so callers must not reuse it.
            jsonReader.close();
        } catch ( Exception ignore ) {
        }

        Logger.logInfo("IdeaDocument", "<<readFrom: Finished reading stream" );
    }


	public void saveLocally(BooleanCallback callback) {

		Logger.logInfo("IdeaDocument", ">>saveOrCreateLocally() (for IdeaDocument)");

		// Same file name inside the app's files folder
		String name = new File( this.fileUrl ).getName();
		// Only the last path component of fileUrl is kept. The file always lands directly in the
		// app's files folder.
		File file = new File( AppGlobals.appContext.getFilesDir(), name );

		// Make a deep copy of ourselves in this scope
		IdeaDocument copy = this.copy();

		// The final argument is 0 here with a BooleanCallback, and 1 in saveToFile, also with a
		// BooleanCallback.
		BackgroundQueue.getFileQueue().post( new SaveDocumentTask( file, copy, callback, 0) );
	}


	public void saveToFile(File file, BooleanCallback callback) {
		Logger.logInfo("IdeaDocument", ">>saveOrCreateLocally() (for IdeaDocument) localFile=" + file + " persistent file URL =" + this.fileUrl);

		// Make a deep copy of ourselves in this scope
		IdeaDocument copy = this.copy();

		BackgroundQueue.getFileQueue().post( new SaveDocumentTask( file, copy, callback, 1) );
	}


    public void writeJson( JsonWriter jsonWriter ) throws IOException {

		jsonWriter.beginObject(); // Begin root

		jsonWriter.name( "ideaDocumentDataObject" );

		jsonWriter.beginObject();

		// Must stay equal to the highest version readJson accepts (4), or saved files stop
		// opening.
		jsonWriter.name( "fileFormatVersion" ).value(4);

		// Written with isoFormat and read back with parseDate; both dates must be non-null.
		jsonWriter.name( "dateCreated" ).value( DateUtils.INSTANCE.isoFormat.format( this.dateCreated ) );
		jsonWriter.name( "dateModified" ).value( DateUtils.INSTANCE.isoFormat.format( this.dateModified ) );

		jsonWriter.name( "idea" );
		idea.writeJson( jsonWriter );


		jsonWriter.endObject(); // End idea document data object
        jsonWriter.endObject(); // End root
    }

    /** Writes data for this document and its child ideas as deflated JSON.
     * <p>
     * Throws exception if failed to save.
     */
    public void writeTo( OutputStream outputStream ) throws IOException {
        Logger.logInfo("IdeaDocument", ">>writeTo: about to write IdeaDoc" );
        DeflaterOutputStream zos = null;
        JsonWriter jsonWriter = null;

        try {

            // Both buffers are 8192 bytes. The JSON text is encoded as UTF-8 before being
            // deflated.
            zos = new DeflaterOutputStream( new BufferedOutputStream( outputStream, 8192 ) );

            jsonWriter = new JsonWriter( new BufferedWriter( new OutputStreamWriter(zos, "UTF-8"), 8192 ) );

            writeJson( jsonWriter );
            // flush pushes buffered text into the deflater but does not finish the deflate stream.
            jsonWriter.flush();

        } catch ( Throwable e ) {
            // Close the outermost stream that was opened
            Closeable closeable = jsonWriter;
            if ( closeable == null ) closeable = zos;
            if ( closeable != null ) {
                try {
                    closeable.close();
                } catch ( Exception ignore ) {
                }
            }
            throw e;
        }

        // Closing finishes the deflate stream and writes its trailer, and also closes the
        // caller's outputStream. Without it the file cannot be inflated.
        jsonWriter.close();
    }

    public String toString() {
        if ( this.idea != null ) {
            return "{fileURL:" + this.fileUrl + ",idea:" + this.idea + "'}";
        } else {
            return "{fileURL:" + this.fileUrl + ",idea:null}";

        }
    }
}
