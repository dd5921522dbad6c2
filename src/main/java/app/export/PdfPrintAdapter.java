/*
 * Prints one idea's mind map as a single page through the Android print framework. onLayout closes
 * any earlier document, creates a PrintedPdfDocument for the chosen paper and reports one page;
 * onWrite then draws the map into that document with a small inset and writes it to the
 * destination, so it relies on onLayout running first. onFinish and cancellation close the
 * document through closePdfDocument. idea and activity must be assigned before printing starts.
 */
package app.export;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.pdf.PrintedPdfDocument;

import java.io.FileOutputStream;
import java.io.IOException;

import app.color.Idea;
import app.util.Logger;

public final class PdfPrintAdapter extends PrintDocumentAdapter {
    /**
     * Assigned from outside; onLayout uses activity as the context for the document, and onWrite
     * draws idea.
     */
    public Idea idea;
    public Activity activity;
    //-----------------------------------------------------------------------------------------------
    public int pageCount;

    /**
     * Replaced on every layout pass; null before the first layout and after closing.
     */
    public PrintedPdfDocument pdfDocument;

    //ensureThatPDFDocumentIsClosed
    //-----------------------------------------------------------------------------------------------
    public final void closePdfDocument() {
        Logger.logDebug("MyPrintDocumentAdapter",">>ensureThatPDFDocumentIsClosed: mPDFDocument==null ? "+(pdfDocument == null));

        // A close failure is logged and ignored, and the field ends null either way, so the next
        // layout starts fresh.
        if (pdfDocument != null) {
            try {
                pdfDocument.close();
            } catch (Exception e) {
                Logger.logException("MyPrintDocumentAdapter","--ensureThatPDFDocumentIsClosed: Closing mPdfDocument generated exception (ignored)", e);
            }
            pdfDocument = null;
        }
    }
    //------------------------------------------------------
    @Override
    public void onFinish() {
        Logger.logDebug("MyPrintDocumentAdapter",">>onFinish");

        //Note that there may no PDF document at all, if the printing failed all the way
        closePdfDocument();

        Logger.logDebug("MyPrintDocumentAdapter","<<onFinish");
    }

    //-----------------------------------------------------------------------------------------------------
    @Override
    public void onLayout(PrintAttributes oldPrintAttributes, PrintAttributes newPrintAttributes,
                         CancellationSignal cancellationSignal,
                         LayoutResultCallback layoutResultCallback,
                         Bundle bundle) {

        Logger.logDebug("MyPrintDocumentAdapter",">>onLayout");

        // Each layout pass replaces the document, because the paper size may have changed.
        closePdfDocument();

        //Create new PDF document, now that we know the paper size

        //Generate printed PDF document, in the current paper size, and make it the current PDF document
        pdfDocument = new PrintedPdfDocument(this.activity, newPrintAttributes);

        // Cancellation is checked after the document is created; the document then stays until
        // onFinish or the next layout closes it.
        if (cancellationSignal.isCanceled()) {
            Logger.logDebug("MyPrintDocumentAdapter","--onLayout: Will report onLayoutCancelled");
            layoutResultCallback.onLayoutCancelled();
        } else {
            pageCount = 1; //The number of pages to print

            //The callback onLayoutFinished will in turn trigger onWrite - to generate the pdf data
            PrintDocumentInfo info = new PrintDocumentInfo.Builder("mindly.pdf")
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                    .setPageCount(pageCount)
                    .build();

            //In case the desired number of pages changed, send true:
            Logger.logDebug("MyPrintDocumentAdapter", "--onLayout: Will report onLayoutFinished");
            layoutResultCallback.onLayoutFinished(info, true);
        }
    }

    //-----------------------------------------------------------------------------------------------------
    @Override
    public void onWrite(PageRange[] pageRanges,
                        ParcelFileDescriptor destination,
                        CancellationSignal cancellationSignal,
                        WriteResultCallback writeResultCallback) {

        Logger.logDebug("MyPrintDocumentAdapter",">>onWrite");

        // A page is drawn when any requested range covers its index or the range is ALL_PAGES,
        // compared by identity; for example, a single range 0 to 0 selects page 0.
        for(int page = 0; page < pageCount; page++) {
            Logger.logDebug("MyPrintDocumentAdapter",">>containsPage: pageRanges.lenght="+pageRanges.length+" page="+page);

            boolean wantThisPage = false;

            for (int i = 0; i < pageRanges.length; i++) {
                PageRange pageRange = pageRanges[i];

                Logger.logDebug("MyPrintDocumentAdapter","--containsPage: "+i+"th pageRange start="+pageRange.getStart()+" end="+pageRange.getEnd());

                if (pageRange == PageRange.ALL_PAGES || (page >= pageRange.getStart() && page <= pageRange.getEnd())) {
                    wantThisPage = true;
                    break;
                }
            }

            if (!wantThisPage) {
                Logger.logDebug("MyPrintDocumentAdapter", "<<containsPage: will report false for page = " + page);
            }

            if (wantThisPage) {
                // The loop index is passed as the page number.
                PdfDocument.Page businessCardPage = this.pdfDocument.startPage(page);

                // On cancel, the page just started is finished and the document closed before the
                // cancel is reported, with errors from each step logged and ignored so the
                // callback is still reached.
                if (cancellationSignal.isCanceled()) {
                    Logger.logDebug("MyPrintDocumentAdapter", "Received Print cancel signal");

                    try {
                        pdfDocument.finishPage(businessCardPage);
                    } catch (Exception e) {
                        Logger.logException("MyPrintDocumentAdapter", "ERROR: Problem during finishing page - ignoring", e);
                    }

                    closePdfDocument();

                    try {
                        writeResultCallback.onWriteCancelled();
                    } catch (Exception e) {
                        Logger.logException("MyPrintDocumentAdapter", "ERROR: Callback onWriteCancelled generated exception - ignoring", e);
                    }
                    return; //Don't need to and should not do anything more
                }

                //------------
                try {
                    businessCardPage.getCanvas().drawARGB(0xFF, 0xFF, 0xFF, 0xFF);

                    int contentWidth  = businessCardPage.getInfo().getPageWidth();
                    int contentHeight = businessCardPage.getInfo().getPageHeight();

                    // Example: a 595 by 842 page gives round(0.025 * 595) = 15 as the inset on
                    // every side.
                    int insetX = Math.round(0.025f*Math.min(contentWidth, contentHeight));
                    int insetY = insetX;

                    // The same renderIdea as file export draws here, without notes, into the inset
                    // rect.
                    PdfCreator.renderIdea(idea, false, businessCardPage, new Rect(insetX, insetY, contentWidth-insetX, contentHeight-insetY));
                } catch (IOException ioe) {
                    // On failure the method returns after reporting, without finishing the page or
                    // writing anything.
                    Logger.logException("MyPrintDocumentAdapter", "ERROR: Failed to render PDF page", ioe);
                    writeResultCallback.onWriteFailed("Failed to render PDF document");
                    return;
                }
                //----------------

                pdfDocument.finishPage(businessCardPage);
            }
        }

        // The stream wraps the descriptor the framework supplied; the finally block closes it on
        // success and failure alike, ignoring close errors.
        FileOutputStream os = new FileOutputStream(destination.getFileDescriptor());
        try {
            pdfDocument.writeTo(os);
        } catch (IOException e) {
            Logger.logException("MyPrintDocumentAdapter", "ERROR: Failed to write PDF document into output stream for printing", e);
            writeResultCallback.onWriteFailed(e.toString());
            return;
        } finally {
            try {
                os.close();
            } catch (Exception e) {
            }
        }
        // The written result is reported as page 0, the single page laid out.
        writeResultCallback.onWriteFinished(new PageRange[]{new PageRange(0, 0)});

        Logger.logDebug("MyPrintDocumentAdapter","<<onWrite");
    }
}
