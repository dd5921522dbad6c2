package app.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

import app.color.Idea;
import app.document.IdeaDocument;
import app.libraryinfo.ComponentAdapter;
import app.util.BooleanCallback;
import app.util.Logger;

/**
 * Writes a document in the app's own file format for sharing: the deflated document, then each
 * picture of its ideas as its file name (a length prefix and the name) and its contents, through
 * the chain of app.document.DocumentWriter.
 */
public final class DocumentWriter {

    private DocumentWriter() {
    }

    /**
     * The document is saved beside the file first, then copied into it ahead of the pictures; the
     * callback hears on the main thread whether the whole file was written.
     */
    public static void writeDocument(IdeaDocument document, File file, BooleanCallback callback) {
        // Kind 0 holds an empty set: the pictures still to write.
        ComponentAdapter attachments = new ComponentAdapter(0);
        collectAttachments(document.idea, (Set) attachments.target, new HashSet<String>());
        File documentFile = new File(file.getPath() + ".tmp");
        document.saveToFile(documentFile, success -> {
            if (!success) {
                callback.onResult(false);
                return;
            }
            try {
                OutputStream output = new FileOutputStream(file);
                app.document.DocumentWriter writer = new app.document.DocumentWriter();
                writer.finished = false;
                writer.output = output;
                writer.pending = (Set) attachments.target;
                writer.tail = attachments;
                writer.completion = written -> {
                    try {
                        output.close();
                    } catch (Exception e) {
                        Logger.logException("DocumentWriter", "ERROR: Could not close " + file, e);
                        written = false;
                    }
                    documentFile.delete();
                    callback.onResult(written);
                };
                writer.onFile(documentFile);
            } catch (Exception e) {
                Logger.logException("DocumentWriter", "ERROR: Could not write " + file, e);
                documentFile.delete();
                callback.onResult(false);
            }
        });
    }

    /** The pictures of the idea and of all ideas below it, each name once. */
    private static void collectAttachments(Idea idea, Set attachments, Set<String> names) {
        if (idea.imageHash != null && names.add(idea.imageHash.fileName)) {
            attachments.add(idea.imageHash);
        }
        for (Idea child : idea.children) {
            collectAttachments(child, attachments, names);
        }
    }
}
