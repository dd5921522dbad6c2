/*
 * Writes a chain of files into one output stream, handling one file per onFile call. Each call
 * copies the received file unless finished is set. It then takes one ContentHash from the pending
 * set, writes that entry's file name with a length prefix, and asks the persistence state to fetch
 * the attachment. The fetch gets a fresh writer that shares the same stream, set and completion.
 * The completion gets true once the set is empty, and false on a missing file or any exception.
 */
package app.document;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Set;

import app.color.ContentHash;
import app.libraryinfo.ComponentAdapter;
import app.util.BooleanCallback;
import app.util.FileCallback;
import app.util.Logger;

public final class DocumentWriter implements FileCallback {
    /**
     * When true, onFile skips the copy and goes straight to the next pending entry.
     */
    public boolean finished;
    public Object output;
    public BooleanCallback completion;
    public Collection pending;
    public Object tail;

    @Override // app.util.FileCallback
    public final void onFile(File file) {
        ContentHash contentHash;

        BooleanCallback booleanCallback = this.completion;
        try {
            if (!this.finished) {
                if (file == null) {
                    booleanCallback.onResult(false);
                    return;
                }
                s5.PooledHelpers.copyFile(file, (OutputStream) this.output);
            }
            // Which entry comes next depends on the set's iteration order.
            if (((Set) this.pending).iterator().hasNext()) {
                contentHash = (ContentHash) ((Set)this.pending).iterator().next();
            } else {
                contentHash = null;
            }
            if (contentHash == null) {
                booleanCallback.onResult(true);
                return;
            }
            ((Set) this.pending).remove(contentHash);
            // The length prefix is built from the UTF-8 byte count, not the character count.
            byte[] bytes = contentHash.fileName.getBytes(StandardCharsets.UTF_8);
            ((OutputStream) this.output).write(s5.PooledHelpers.lengthPrefix(bytes.length));
            ((OutputStream) this.output).write(bytes);
            ComponentAdapter componentAdapter = (ComponentAdapter) this.tail;
            ComponentAdapter componentAdapter2 = (ComponentAdapter) this.tail;
            OutputStream outputStream = (OutputStream) this.output;
            Set copy = (Set) this.pending;
            // The next writer has finished false, so it copies the fetched file before taking the
            // next entry from the same set.
            DocumentWriter documentWriter = new DocumentWriter();
            documentWriter.finished = false;
            documentWriter.output = outputStream;
            documentWriter.completion = booleanCallback;
            documentWriter.pending = copy;
            documentWriter.tail = componentAdapter2;
            componentAdapter.getClass();
            PersistenceController.getInstance().state.fetchAttachment(contentHash, documentWriter);
        } catch (Exception e) {
            Logger.logException("Data", "ERROR: Could not write some data ", e);
            booleanCallback.onResult(false);
        }
    }
}
