package com.brirolia.mindly.dropbox;

import android.util.JsonReader;
import android.util.JsonWriter;

import app.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * The state of a DropboxFolderManager. busy holds back every step while a file operation runs and
 * waiting while a network call runs. Only docInfos and indexInfo are written to
 * mindly.local.status; the rest starts again on each start.
 */
public final class DropboxFolderManagerState {
    public boolean busy;
    public boolean waiting;
    public boolean statusLoaded;
    public boolean proxiesLoaded;
    public boolean connected;
    public boolean listed;
    public boolean forceListing;
    public boolean initialSyncDone;
    public boolean attachmentsEnabled;
    public AttachmentSyncState attachmentSync = AttachmentSyncState.NeedsSync;
    public String cursor;
    public DocumentInfo indexInfo = new DocumentInfo(null, null, null);
    /** File URL ("dropbox:/<name>.mndl") to the document's input, current and output files. */
    public HashMap docInfos = new HashMap<>();
    public HashSet remoteAttachments = new HashSet<>();
    /** Local file names being read, which may not be deleted meanwhile. */
    public ArrayList pendingTasks = new ArrayList<>();
    /** Document tasks of the user, run one at a time in order. */
    public ArrayList documentTasks = new ArrayList<>();
    public ArrayList attachmentTasks = new ArrayList<>();
    public HashSet docsToLoad = new HashSet<>();
    public HashSet filesToDelete = new HashSet<>();
    /** Documents and attachments of the app's files folder still to move into the synced folder. */
    public HashSet filesToMove = new HashSet<>();
    public HashSet attachmentsToMove = new HashSet<>();

    public DropboxFolderManagerState() {
    }

    /** A snapshot, whose fields the caller fills in. */
    public DropboxFolderManagerState(int unused) {
    }

    /** Reads what writeTo wrote; unknown keys are skipped. */
    public static DropboxFolderManagerState readFrom(InputStream stream) throws IOException {
        DropboxFolderManagerState state = new DropboxFolderManagerState();
        JsonReader reader = new JsonReader(new InputStreamReader(stream, "UTF-8"));
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("documents")) {
                reader.beginObject();
                while (reader.hasNext()) {
                    String fileUrl = reader.nextName();
                    state.docInfos.put(fileUrl, DocumentInfo.readFrom(reader));
                }
                reader.endObject();
            } else if (name.equals("index")) {
                state.indexInfo = DocumentInfo.readFrom(reader);
            } else {
                Logger.logWarning("DropboxFolderManagerState", "--readFrom: Will skip value for unknown field '" + name + "'");
                reader.skipValue();
            }
        }
        reader.endObject();
        return state;
    }

    public void writeTo(OutputStream stream) throws IOException {
        JsonWriter writer = new JsonWriter(new OutputStreamWriter(stream, "UTF-8"));
        writer.beginObject();
        writer.name("documents");
        writer.beginObject();
        for (Map.Entry entry : (Iterable<Map.Entry>) docInfos.entrySet()) {
            writer.name((String) entry.getKey());
            ((DocumentInfo) entry.getValue()).writeTo(writer);
        }
        writer.endObject();
        writer.name("index");
        indexInfo.writeTo(writer);
        writer.endObject();
        writer.flush();
    }
}
