/*
 * Runs one background job chosen by taskType: 2 writes an IndexDocument to a file, 3 reads one
 * from a file, 4 copies an attachment stream into the app's attachments folder, 5 creates a PDF of
 * an Idea, and any other value creates a plain-text or HTML export of an Idea. Every branch
 * finishes by posting a notifier to the main queue through BackgroundQueue.postToMain, passing
 * this task so the result handler can read its fields. The four Object fields are cast according
 * to taskType, so a constructor call must pair each type with the matching objects. Failures are
 * logged and turned into a failure notice or a null file, not thrown.
 */
package app.menu;

import androidx.appcompat.widget.j_2;
import app.color.ContentHash;
import app.color.Idea;
import app.document.CompletionTask;
import app.export.BaseFormatView;
import app.export.FormatOptionView;
import app.export.PdfCreator;
import com.brirolia.mindly.highlights.AppGlobals;
import com.brirolia.mindly.persistence.LocalStorageState;
import java.io.InputStream;
import java.util.Date;
import util.MindmapUtils;
import app.document.CompletionNotifier;
import app.document.CompletionTask;
import app.document.IndexDocument;
import app.document.ResultNotifier;
import app.util.BackgroundQueue;
import app.util.CompletionCallback;
import app.util.Logger;
import com.brirolia.mindly.highlights.AppGlobals;
import com.brirolia.mindly.persistence.LocalStorageState;
import util.MindmapUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public final class ExportTask implements Runnable {

    /**
     * Selects the branch in run(); values other than 2, 3, 4 and 5 take the text or HTML export
     * branch.
     */
    public final int taskType;
    public final Object state;
    public final Object input;
    public final Object payload;
    public final Object label;

    /**
     * Builds a read task (type 3): the file is read into the document with the label "dropbox",
     * and the callback is kept as state.
     */
    public ExportTask(File file, IndexDocument indexDocument, CompletionCallback completionCallback) {
        this.taskType = 3;
        this.input = file;
        this.payload = indexDocument;
        this.label = "dropbox";
        this.state = completionCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Set only in the text or HTML export branch.
        File shareFile;
        int type = this.taskType;
        Object label = this.label;
        Object state = this.state;
        FileOutputStream fileOutputStream = null;
        FileInputStream fileInputStream = null;
        // Stays null unless the PDF or text export finishes, so the posted result carries null on
        // failure.
        File exportedFile = null;
        // Becomes true only after the attachment has been written in full.
        boolean saved = false;
        switch (type) {
            case 2:
                Logger.logDebug("IndexDocument", "Now working to save document");
                try {
                    try {
                        // Type 2: input is the target File and payload the IndexDocument; the
                        // notifier gets 0 on the success path and 1 after an exception.
                        fileOutputStream = new FileOutputStream((File) this.input);
                        ((IndexDocument) this.payload).writeTo(fileOutputStream);
                        fileOutputStream.close();
                        // Closed successfully, nothing left to release
                        fileOutputStream = null;
                        Logger.logDebug("IndexDocument", "About to post on main queue");
                        BackgroundQueue.postToMain(new CompletionNotifier(this, 0));
                    } catch (Exception e) {
                        Logger.logException("IndexDocument", "open: Generated exception: " + e.getMessage(), e);
                        BackgroundQueue.postToMain(new CompletionNotifier(this, 1));
                    }
                } finally {
                    // Non-null only if writing or the explicit close failed, so the stream is not
                    // closed twice; errors from this close are ignored.
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (Throwable ignored) {
                        }
                    }
                }
                break;
            case 3:
                try {
                    // Type 3: input is the source File, payload the IndexDocument and label the
                    // String given to readFrom; the notifier gets 0 on the success path and 1
                    // after an exception.
                    fileInputStream = new FileInputStream((File) this.input);
                    ((IndexDocument) this.payload).readFrom(fileInputStream, (String) label);
                    BackgroundQueue.postToMain(new ResultNotifier(this, 0));
                } catch (Exception e2) {
                    Logger.logException("IndexDocument", "readFromLocalFileIfExists: Generated exception: " + e2.getMessage(), e2);
                    BackgroundQueue.postToMain(new ResultNotifier(this, 1));
                } finally {
                    if (fileInputStream != null) {
                        try {
                            fileInputStream.close();
                        } catch (Throwable ignored) {
                        }
                    }
                }
                break;
            case 4:
                Logger.logDebug("LocalStorageState", "Now working to save attachment");
                try {
                    // Type 4: input is the attachment stream, state the LocalStorageState and
                    // payload the ContentHash that names the saved file.
                    InputStream inputStream = (InputStream) this.input;
                    LocalStorageState localStorageState = (LocalStorageState) state;
                    ContentHash contentHash = (ContentHash) this.payload;
                    // Throws NullPointerException when state is null, and the catch then leaves
                    // saved false.
                    localStorageState.getClass();
                    File file = new File(AppGlobals.appContext.getFilesDir(), "attachments");
                    // The result of mkdir is not checked; the folder may already exist, and any
                    // real failure surfaces when the file is written.
                    file.mkdir();
                    MindmapUtils.writeStreamToFile(new File(file, contentHash.fileName), inputStream);
                    saved = true;
                } catch (Exception e3) {
                    Logger.logException("LocalStorageState", "open: Generated exception: " + e3.getMessage(), e3);
                }
                // Posted whether or not the copy worked; saved tells the handler which case
                // occurred.
                BackgroundQueue.postToMain(new CompletionTask(this, saved, 2));
                break;
            case 5: {
                try {
                    // Type 5: state holds the export options, input is the Idea and payload the
                    // Date passed to the PDF writer.
                    FormatOptionView formatOptionView = (FormatOptionView) state;
                    boolean includeNotes;
                    // Format type 3 reads the notes choice from a different option key than the
                    // other formats.
                    switch (formatOptionView.formatType) {
                        case 3:
                            includeNotes = formatOptionView.isItemChecked("");
                            break;
                        default:
                            includeNotes = formatOptionView.isItemChecked("notes");
                            break;
                    }
                    Logger.logDebug("PDFShareItem", "--createFileGenerator: Now executing file generation");
                    File pdfFile = BaseFormatView.createShareFile((Idea) this.input, ".pdf");
                    PdfCreator.writeIdeaPdf((Idea) this.input, (Date) this.payload, includeNotes, pdfFile);
                    // Assigned only after writeIdeaPdf returns, so a file left by a failed write
                    // is never reported.
                    exportedFile = pdfFile;
                } catch (Exception e4) {
                    Logger.logException("PDFShareItem", "Export failed", e4);
                }
                BackgroundQueue.postToMain(new j_2(15, this, exportedFile));
                break;
            }
            default: {
                try {
                    // Export branch: the same options decide whether notes are included, and the
                    // "html" option picks HTML or plain text.
                    FormatOptionView formatOptionView = (FormatOptionView) state;
                    boolean includeNotes;
                    switch (formatOptionView.formatType) {
                        case 3:
                            includeNotes = formatOptionView.isItemChecked("");
                            break;
                        default:
                            includeNotes = formatOptionView.isItemChecked("notes");
                            break;
                    }
                    boolean asHtml = ((FormatOptionView) state).isItemChecked("html");
                    Logger.logDebug("TextShareItem", "--createFileGenerator: Now executing file generation");
                    Idea idea = (Idea) this.input;
                    // The extension is chosen first, so the share file name matches the format
                    // written below.
                    if (asHtml) {
                        shareFile = BaseFormatView.createShareFile(idea, ".html");
                    } else {
                        shareFile = BaseFormatView.createShareFile(idea, ".txt");
                    }
                    if (asHtml) {
                        Idea idea2 = (Idea) this.input;
                        Logger.logDebug("HTMLCreator", ">>createHTMLFromIdea");
                        StringBuffer stringBuffer = new StringBuffer();
                        // The header, the idea tree from appendHtml and the closing tags are
                        // collected in one buffer and written to the file in a single call.
                        stringBuffer.append("<!doctype html><html><head><meta charset=utf-8><title>Mindly document</title></head><body>");
                        MindmapUtils.appendHtml(idea2, includeNotes, stringBuffer);
                        stringBuffer.append("</body>");
                        stringBuffer.append("</html>");
                        MindmapUtils.writeStringToFile(shareFile, stringBuffer.toString());
                        Logger.logDebug("HTMLCreator", "<<createHTMLFromIdea");
                    } else {
                        Idea idea3 = (Idea) this.input;
                        Logger.logDebug("PlainTextCreator", ">>createTextOutlineFromIdea");
                        // The plain-text outline is built in memory and written in one call, the
                        // same as the HTML path.
                        MindmapUtils.writeStringToFile(shareFile, MindmapUtils.toPlainText(idea3, includeNotes));
                        Logger.logDebug("PlainTextCreator", "<<createTextOutlineFromIdea");
                    }
                    exportedFile = shareFile;
                } catch (Exception e5) {
                    Logger.logException("TextShareItem", "Export failed", e5);
                }
                // As in the PDF branch, exportedFile is null here if any step failed.
                BackgroundQueue.postToMain(new j_2(16, this, exportedFile));
                break;
            }
        }
    }

    /**
     * General constructor: taskType picks the branch in run(), and the other four objects must
     * have the types that branch casts them to.
     */
    public ExportTask(Object state, Object input, Object payload, Object label, int taskType) {
        this.taskType = taskType;
        this.state = state;
        this.input = input;
        this.payload = payload;
        this.label = label;
    }
}
