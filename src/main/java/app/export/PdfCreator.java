/*
 * Writes an idea tree to a PDF file: a first page with the date, the root title and the whole mind
 * map scaled to fit, then, if requested, notes pages listing each idea that has a note. Notes flow
 * through three columns and onto further pages using shared state: page, columnIndex and cursorY.
 * startPageIfNeeded opens a page only when none is open, finishCurrentPage closes it and resets
 * the cursor, and nextColumnIfNeeded calls both when the last column is full. renderBranch walks
 * the tree depth first, threading the running note number through each call.
 */
package app.export;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.pdf.PdfDocument;

import com.brirolia.mindly.highlights.AppGlobals;
import com.brirolia.mindly.mindmap.MapLayout;
import com.brirolia.mindly.mindmap.MindmapTree;
import com.brirolia.mindly.mindmap.MindmapViewport;
import com.brirolia.mindly.util.CustomFont;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import app.color.Idea;
import app.util.DateUtils;
import app.util.Logger;
import util.MindmapUtils;

//----------------------------------
public final class PdfCreator {
    public int columnIndex;  //0 <= columnIndex < columnCount
    /**
     * Offset in pixels below columnsRect.top in the current column; reset to 0 on a new column or
     * page.
     */
    public int cursorY;
    public int columnCount;
    public int columnWidth;
    public int indent;

    public PdfDocument document;
    public PdfDocument.PageInfo pageInfo;
    /**
     * The page being drawn, or null between pages; only startPageIfNeeded and finishCurrentPage
     * change it.
     */
    public PdfDocument.Page page;

    public Paint titlePaint;
    public Paint bodyPaint;
    public Paint datePaint;
    public Paint numberPaint;

    /**
     * Page area inside the margins; columnsRect is the same area minus the header strip at the
     * top.
     */
    public Rect pageRect;
    public Rect columnsRect;

    //-----------------------------------------------------------------------
    public static Rect shiftRect(Rect rect, int dx, int dy) {
        // Moves only the top-left corner, so the rect shrinks by dx and dy rather than moving;
        // callers use this to push text start inward while keeping the right and bottom edges.
        return new Rect(rect.left+dx, rect.top+dy, rect.right, rect.bottom);
    }

    //-----------------------------------------------------------------------------------------------------
    public static void writeIdeaPdf(Idea rootIdea, Date date, boolean includeNotesForAll, File destinationFile) throws IOException {
        Logger.logDebug("PDFCreator",">>createPDFFromIdea");

        PdfCreator creator = new PdfCreator();

        creator.document = new PdfDocument();
        // Every page uses this one size of 949 by 1345.
        creator.pageInfo = new PdfDocument.PageInfo.Builder(949, 1345, 1).create();

        // A 42 margin on every side leaves a drawing area of 865 by 1261.
        creator.pageRect = new Rect(42, 42, 949-42, 1345-42);


        // Columns start 58 below the page top, leaving room for the date and root title; 865 / 3
        // gives columns 288 wide, and the columns are 1261 - 58 = 1203 high.
        creator.columnsRect = shiftRect(creator.pageRect, 0, 58);
        creator.columnCount = 3;
        creator.columnWidth = creator.columnsRect.width()/creator.columnCount;
        creator.indent = 48;

        //Define which fonts to use for which text elements
        //---------------------------------------
        creator.numberPaint = new Paint();
        creator.numberPaint.setTextAlign(Paint.Align.LEFT);
        creator.numberPaint.setColor(Color.BLACK);
        creator.numberPaint.setTypeface(CustomFont.AVENIR_HEAVY.typeface);
        creator.numberPaint.setAntiAlias(true);
        creator.numberPaint.setTextSize(14);

        creator.titlePaint = new Paint();
        creator.titlePaint.setTextAlign(Paint.Align.LEFT);
        creator.titlePaint.setColor(Color.BLACK);
        creator.titlePaint.setTypeface(CustomFont.AVENIR_MEDIUM.typeface);
        creator.titlePaint.setAntiAlias(true);
        creator.titlePaint.setTextSize(16);

        creator.bodyPaint = new Paint();
        creator.bodyPaint.setTextAlign(Paint.Align.LEFT);
        creator.bodyPaint.setColor(Color.BLACK);
        creator.bodyPaint.setTypeface(CustomFont.AVENIR_MEDIUM.typeface);
        creator.bodyPaint.setAntiAlias(true);
        creator.bodyPaint.setTextSize(12);

        creator.datePaint = new Paint();
        creator.datePaint.setTextAlign(Paint.Align.LEFT);
        creator.datePaint.setColor(Color.BLACK);
        creator.datePaint.setTypeface(CustomFont.AVENIR_HEAVY.typeface);
        creator.datePaint.setAntiAlias(true);
        creator.datePaint.setTextSize(8);


        //Render the tree

        creator.finishCurrentPage();
        // No page exists yet, so the preceding finish is a no-op; type 1 opens a page without the
        // NOTES heading.
        creator.startPageIfNeeded(1);

        String rootText = rootIdea.getTitle();
        String dateText = DateUtils.INSTANCE.dateTimeFormat.format(date);

        // The date sits 8 below the top of the page area; the root title starts 14 below it.
        creator.page.getCanvas().drawText(dateText, creator.pageRect.left, creator.pageRect.top+8, creator.datePaint);

        if (rootText != null && !rootText.isEmpty()) {
            Rect rootTextRect = shiftRect(creator.pageRect, 0, 14);
            MindmapUtils.drawWrappedText(creator.page.getCanvas(), rootTextRect, 0, rootText, creator.titlePaint, 1);
        }

        // The mind map is drawn into columnsRect, under the header, on this same first page.
        renderIdea(rootIdea, includeNotesForAll, creator.page, creator.columnsRect);

        creator.finishCurrentPage();

        //Now possibly render the same tree as notes
        //----------------------------------------------------
        if (includeNotesForAll) {
            // The page is already null here, so this finish does nothing; type 2 opens a notes
            // page with its heading.
            creator.finishCurrentPage();
            creator.startPageIfNeeded(2);

            // The first note found is printed as 001.
            creator.renderBranch(rootIdea, 1);

            creator.finishCurrentPage();
        }

        //---------------------------------------------------------------------
        FileOutputStream os = null;
        // The document is written and closed, then the stream is flushed and synced so the file is
        // on disk before close; a close failure is ignored.
        try {
            os = new FileOutputStream(destinationFile);
            creator.document.writeTo(os);
            creator.document.close();
            os.flush();
            os.getFD().sync();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                }
            }
        }

        Logger.logDebug("PDFCreator","<<createPDFFromIdea");
    }

    //----------------------------------------------------------------------------------------------------------------------------
    public static void renderIdea(Idea rootIdea, boolean includeNotesForAll, PdfDocument.Page pdfPage, Rect rectToRenderUpon) throws IOException {
        // Lays out a new MindmapTree for the idea, then zooms by the smaller of the width and
        // height ratios so the whole map fits. Example: data 2000 by 1000 into 865 by 1203 gives
        // min(0.4325, 1.203) = 0.4325, so width limits the scale.
        int width = rectToRenderUpon.width();
        int height = rectToRenderUpon.height();

        Logger.logDebug("PDFCreator",">>renderIdeaToPDFPage: w=" + width + " h=" + height +
                " from pageW=" + pdfPage.getInfo().getPageWidth() +
                " pageH=" + pdfPage.getInfo().getPageHeight());

        MindmapTree mindMapProject = new MindmapTree(rootIdea);
        MapLayout.layout(mindMapProject);

        MindmapViewport viewport = new MindmapViewport(mindMapProject, width, height);

        viewport.drawPass = includeNotesForAll ? 3 : 1;

        //Fit whole tree into the rect
        viewport.fitted = true;
        float eventualScaleFactor = Math.min((float) width/viewport.dataWidth(),
                            (float) height/viewport.dataHeight());

        viewport.updateZoom(eventualScaleFactor, viewport.dataCenterX, viewport.dataCenterY);

        Canvas thisCanvas = pdfPage.getCanvas();

        // Saving and restoring keeps the translation to the rect's origin from affecting later
        // drawing on the same page.
        thisCanvas.save();

        thisCanvas.translate(rectToRenderUpon.left, rectToRenderUpon.top);
        viewport.draw(thisCanvas);

        thisCanvas.restore();
    }

    //---------------------------------------
    public final void finishCurrentPage() {
        // Does nothing when no page is open, so it can be called freely; the reset makes the next
        // page start at the top of the first column.
        if (page != null) {
            document.finishPage(page);
            page = null;

            columnIndex = 0;
            cursorY = 0;
        }
    }

    //--------------------------------------------------------------------------
    public final void nextColumnIfNeeded(int minimumRequiredHeightInPixelsAtCursor) {
        // Example: with height 1203 and cursorY 1150, 53 remains, so a request of 60 moves to the
        // next column or, from the last column, to a new notes page. An exact fit also moves on,
        // since the test is less than or equal.
        int availableHeightInPixels = columnsRect.height()-cursorY;

        if (availableHeightInPixels <= minimumRequiredHeightInPixelsAtCursor) {
            if (columnIndex < columnCount-1) {
                columnIndex += 1;
                cursorY = 0;
            } else {
                //In the last column, no more vertical space
                //Need to finish current page and start next one
                finishCurrentPage();
                startPageIfNeeded(2);
            }
        }
    }

    //----------------------------------------------------------------------------------
    public final int renderBranch(Idea rootIdea, int nextExpectedUpNumber) {

        // A link idea is hidden here: it stands for another idea, whose note is listed at that
        // idea. Its whole subtree is skipped, and numbering is unchanged.
        if (rootIdea.isLink()) {
            return nextExpectedUpNumber;
        }

        int upNumber;

        // Only ideas with a note use up a number: the printed number is nextExpectedUpNumber and
        // one more is returned, so the first note is 001 and the tenth is 010.
        if (rootIdea.hasNote()) {
            upNumber = nextExpectedUpNumber + 1;
            String upTitle = rootIdea.getTitle();
            String upNote = rootIdea.getNoteText();

            // Makes sure a page is open before drawing; a new one gets the NOTES heading.
            this.startPageIfNeeded(2);

            // 100 is reserved for the number, title and start of the note; less than that moves on
            // first.
            nextColumnIfNeeded(100);

            // A 40 gap separates entries, but not at the top of a column.
            if (cursorY > 0) {
                cursorY += 40;
            }

            // The number starts 8 in from the column's left edge and 2 lower than the title, which
            // starts at the 48 indent, so numbers sit in the column's left margin.
            Rect leftNumberRect = shiftRect(new Rect(this.columnsRect.left+columnIndex*columnWidth,
                                                     this.columnsRect.top,
                                                     this.columnsRect.left+columnIndex*columnWidth+columnWidth,
                                                     this.columnsRect.bottom), 8, cursorY + 2);

            Rect leftTextRect = shiftRect(new Rect(this.columnsRect.left+columnIndex*columnWidth,
                                                               this.columnsRect.top,
                                                               this.columnsRect.left+columnIndex*columnWidth+columnWidth,
                                                               this.columnsRect.bottom), this.indent, cursorY);


            String upNumberStr = String.format("%03d", nextExpectedUpNumber);

            MindmapUtils.drawWrappedText(page.getCanvas(), leftNumberRect, 0, upNumberStr, this.numberPaint, 1);

            MindmapUtils.drawWrappedText(page.getCanvas(), leftTextRect, 0, upTitle, this.titlePaint, 1);

            // The note starts 34 below the title's top.
            cursorY += 34;

            int offsetInString = 0;

            // The loop treats the value drawWrappedText returns as the offset where drawing
            // stopped: the note is cut to the rest and drawn again, moving column or page as
            // needed, until that offset reaches the remaining length.
            while (offsetInString < upNote.length()) {
                nextColumnIfNeeded(60);

                upNote = upNote.substring(offsetInString);

                Rect noteRect = shiftRect(new Rect(this.columnsRect.left+columnIndex*columnWidth,
                                                     this.columnsRect.top,
                                                     this.columnsRect.left+columnIndex*columnWidth+columnWidth,
                                                     this.columnsRect.bottom), this.indent, cursorY);

                offsetInString = MindmapUtils.drawWrappedText(page.getCanvas(), noteRect, 6, upNote, this.bodyPaint, 1);

                // Each pass advances 6 plus the 12 body text size, 18 in all.
                cursorY = cursorY + 6 + (int)this.bodyPaint.getTextSize();
            }
        } else {
            upNumber = nextExpectedUpNumber;
        }

        //Iterate over the child branches
        for (Idea thisIdea : rootIdea.children) {
            upNumber = renderBranch(thisIdea, upNumber);
        }

        return upNumber;
    }

    //------------------------------------------------------------------------
    public final void startPageIfNeeded(int pageType) {
        // A new page is painted opaque white; type 2 adds the NOTES heading at the top-left in the
        // date font, and type 1 adds nothing.
        if (this.page == null) {
            this.page = document.startPage(this.pageInfo);
            this.page.getCanvas().drawARGB(0xFF, 0xFF, 0xFF, 0xFF);

            //Render heading on notes pages
            if (pageType == 2) {
                Canvas cc = page.getCanvas();
                String textToRender = "NOTES";
                MindmapUtils.drawWrappedText(cc, pageRect, 0, textToRender, this.datePaint, 1);
            }
        }
    }
}
