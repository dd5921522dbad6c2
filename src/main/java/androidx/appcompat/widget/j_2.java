package androidx.appcompat.widget;

import android.net.Uri;

import java.io.File;
import java.util.ArrayList;

import app.export.ExportFormat;
import app.export.FormatOptionView;
import app.export.SharedFileProvider;
import app.export.SharingContentView;
import app.menu.ExportTask;
import app.util.BooleanCallback;
import app.util.FileCallback;
import app.util.Logger;
import app.util.PairHolder;
import com.brirolia.mindly.dropbox.DropboxClient;

/**
 * One runnable for several small jobs that the shrinker merged; kind picks the job and what c and d
 * hold. All run on the main thread.
 * 10: c is a solar system fragment whose drop dialog was cancelled, d the drag's BooleanCallback;
 * it hears false, which flies the dragged idea back.
 * 11: c is the SharingContentView, d the BooleanCallback of a share whose files are all written; it
 * hears true.
 * 12: c is the DropboxClient step of a share, d the file it wrote: the file's content Uri joins the
 * attachments with the format of its row, and the share goes on with the next row.
 * 15 and 16: c is the ExportTask that wrote a PDF or a text file, d the file or null; the task's
 * FileCallback gets it.
 * 6: c is the billing client, d the BillingUpdateHandler of a purchase whose acknowledgement took
 * too long; it is logged.
 */
public final class j_2 implements Runnable {
    public final int b;
    public final Object c;
    public final Object d;

    public j_2(int kind, Object c, Object d) {
        this.b = kind;
        this.c = c;
        this.d = d;
    }

    public j_2(Object c, Object d, int kind) {
        this(kind, c, d);
    }

    @Override
    public final void run() {
        switch (this.b) {
            case 6:
                Logger.logError("BillingClient", "Acknowledging the purchase took too long");
                return;
            case 10:
                Logger.logInfo("SolarSystemViewFragment", "--acceptDraggedIdea: cancelled");
                ((BooleanCallback) this.d).onResult(false);
                return;
            case 11:
                ((BooleanCallback) this.d).onResult(true);
                return;
            case 12:
                addAttachment((DropboxClient) this.c, (File) this.d);
                return;
            case 15:
            case 16:
                ((FileCallback) ((ExportTask) this.c).label).onFile((File) this.d);
                return;
            default:
                return;
        }
    }

    /** The step's slots: owner the panel, tag the callback, store the attachments, handler the row, callback the rows. */
    private static void addAttachment(DropboxClient step, File file) {
        ArrayList targets = (ArrayList) step.store;
        Uri uri = SharedFileProvider.getUriForFile(file);
        targets.add(new PairHolder(formatOf((FormatOptionView) step.handler), uri));
        ((SharingContentView) step.owner).shareItemsFrom((ArrayList) step.callback, targets, (BooleanCallback) step.tag);
    }

    /** The same formats as SharingContentView.share gives the rows: a text row is HTML with its "html" option. */
    private static ExportFormat formatOf(FormatOptionView item) {
        switch (item.formatType) {
            case 0:
                return ExportFormat.PNG;
            case 1:
                return ExportFormat.Mindly;
            case 2:
                return ExportFormat.OPML;
            case 3:
                return ExportFormat.PDF;
            default:
                return item.isItemChecked("html") ? ExportFormat.HTML : ExportFormat.TXT;
        }
    }
}
