/*
 * Builds the sharing panel for one idea: a scrolling column of five format toggles above a bar of
 * share actions, plus a spinner that is added only on request. updateShareButtons shows or hides
 * actions according to which toggles are checked, and onMeasure sizes the bar to its visible
 * buttons. share collects the checked toggles in list order, logs an analytics event, then hands
 * them to shareItemsFrom, which exports one item per call and uses the size of the targets list as
 * the index of the next item. Each export starts either directly (the Mindly format) or on the
 * background file queue, and the completion step is posted to the main thread.
 */
package app.export;

import android.widget.ProgressBar;
import android.widget.ScrollView;

import com.brirolia.mindly.base.CompositeView;
import com.brirolia.mindly.base.TextButtonView;
import com.brirolia.mindly.dropbox.DropboxClient;
import com.brirolia.mindly.highlights.AppGlobals;

import app.color.Idea;
import app.document.IdeaDocument;
import app.event.FileWrittenCallback;
import app.io.DocumentWriter;
import app.menu.ExportTask;
import app.util.BackgroundQueue;
import app.util.BooleanCallback;
import app.util.ColorPalette;
import app.util.Logger;
import app.work.ExportRunnable;
import passcode.ButtonRow;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;

public final class SharingContentView extends CompositeView implements SharingSelectable, SharingItemDelegate {
    public static final int DEFAULT_ORDER;

    public final Date date;
    public ProgressBar progressBar;
    /**
     * Host set by setDelegate, held weakly so this view does not keep it reachable; readers must
     * allow for a cleared reference.
     */
    public WeakReference delegate;
    public final Idea idea;
    public final ScrollView scrollView;
    /**
     * countSelected and share cast every child of this row to BaseFormatView, so only such views
     * may be added to it.
     */
    public final ButtonRow itemList;
    public final ShareMenuView shareBar;
    public final FormatOptionView mindlyItem;
    public final FormatOptionView textItem;
    public final FormatOptionView pngItem;
    public final FormatOptionView opmlItem;

    static {
        DEFAULT_ORDER = 0;
    }

    public SharingContentView(Idea idea, Date date) {
        super(AppGlobals.appContext);

        this.idea = idea;
        this.date = date;

        setBackgroundColor(ColorPalette.WHITE.argb);

        scrollView = new ScrollView(getContext());
        addView(scrollView);

        itemList = new ButtonRow(getContext(), 1);
        scrollView.addView(itemList);

        // Toggles are processed by share and shareItemsFrom in the order they are added here. The
        // constructor argument is the format code both methods switch on: 0 PNG, 1 Mindly, 2 OPML,
        // 3 PDF, and any other value plain text or HTML.
        mindlyItem = new FormatOptionView(1);
        mindlyItem.setDelegate(this);
        itemList.addView(mindlyItem);

        // The PDF toggle is kept only in the list, not in a field, so updateShareButtons never
        // locks it or reads its state directly.
        SharingItemView pdfItem = new FormatOptionView(3);
        pdfItem.setDelegate(this);
        itemList.addView(pdfItem);

        textItem = new FormatOptionView(4);
        textItem.setDelegate(this);
        itemList.addView(textItem);

        pngItem = new FormatOptionView(0);
        pngItem.setDelegate(this);
        itemList.addView(pngItem);

        opmlItem = new FormatOptionView(2);
        opmlItem.setDelegate(this);
        itemList.addView(opmlItem);

        shareBar = new ShareMenuView(AppGlobals.appContext);
        // Each visible action is this tall; onMeasure multiplies it by the number of visible
        // actions.
        shareBar.itemHeight = AppGlobals.dpToPx(57.0F);
        shareBar.setBackgroundColor(ColorPalette.WHITE.argb);
        shareBar.addMenuItem(ShareAction.Send, AppGlobals.getLocalStringUpper("Choice.Share", "SHARE"));
        shareBar.addMenuItem(ShareAction.OpenIn, AppGlobals.getLocalStringUpper("SharingView:OpenInOtherApp", "OPEN IN OTHER APP"));
        shareBar.addMenuItem(ShareAction.CopyToClipboard, AppGlobals.getLocalStringUpper("SharingView:CopyToClipboard", "COPY TO CLIPBOARD"));
        shareBar.setDelegate(this);
        addView(shareBar);

        // Runs last because it reads the toggles and the share bar created above.
        updateShareButtons();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An UNSPECIFIED spec carries no usable size, so 1000 px is the fallback on either axis.
        int maxWidth = 1000;
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        }

        int maxHeight = 1000;
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            maxHeight = MeasureSpec.getSize(heightMeasureSpec);
        }

        // Bar height is visible buttons times itemHeight: with itemHeight 171 px and two actions
        // shown it is 342, so in a 1000 px tall view the bar starts at y 658 and the scroll view
        // gets the 658 px above it.
        int shareHeight = 0;
        for (int i = 0; i < shareBar.getChildCount(); ++i) {
            if (!((TextButtonView) shareBar.getChildAt(i)).isHidden()) {
                shareHeight += shareBar.itemHeight;
            }
        }

        measureChild(shareBar, -maxWidth, shareHeight);
        setChildPosition(shareBar, 0, maxHeight - shareHeight);

        itemList.itemSize = maxWidth;
        measureChild(scrollView, maxWidth, maxHeight - shareHeight);

        // The spinner exists only after showProgress and is centred over the whole panel.
        if (progressBar != null) {
            measureChild(progressBar, -maxWidth, -maxHeight);
            this.setChildCenter(progressBar, maxWidth / 2, maxHeight / 2);
        }

        setMeasuredDimension(maxWidth, maxHeight);
    }

    public void setDelegate(SharingHost delegate) {
        this.delegate = new WeakReference(delegate);
    }

    /**
     * Counts checked toggles among all children of the list; returns zero when none is checked.
     */
    public int countSelected() {
        int count = 0;
        int numItems = this.itemList.getChildCount();

        for (int i = 0; i < numItems; ++i) {
            BaseFormatView item = (BaseFormatView) this.itemList.getChildAt(i);
            if (item.toggle.isChecked()) {
                ++count;
            }
        }

        return count;
    }

    /**
     * Checked items are gathered in list order, so with Mindly and PNG checked the list is
     * [Mindly, PNG]. More than one logs share_multiple_items, exactly one logs share_ plus its
     * format's extension, and none logs nothing; the export starts in every case.
     */
    public void share(ArrayList targets, final ShareCallback callback) {
        ArrayList items = new ArrayList();

        int numItems = this.itemList.getChildCount();
        for (int i = 0; i < numItems; ++i) {
            BaseFormatView item = (BaseFormatView) this.itemList.getChildAt(i);
            if (item.toggle.isChecked()) {
                items.add(item);
            }
        }

        if (items.size() > 1) {
            AppGlobals.analyticsHolder.logEvent("share_multiple_items");
        } else if (items.iterator().hasNext()) {
            FormatOptionView shareItem = (FormatOptionView) items.iterator().next();
            ExportFormat format;
            switch (shareItem.formatType) {
                case 0:
                    format = ExportFormat.PNG;
                    break;
                case 1:
                    format = ExportFormat.Mindly;
                    break;
                case 2:
                    format = ExportFormat.OPML;
                    break;
                case 3:
                    format = ExportFormat.PDF;
                    break;
                // Format code 4, the text toggle, lands here; its html option switches the logged
                // extension to HTML.
                default:
                    format = ExportFormat.TXT;
                    if (shareItem.isItemChecked("html")) {
                        format = ExportFormat.HTML;
                    }
            }

            AppGlobals.analyticsHolder.logEvent("share_" + format.extension);
        }

        shareItemsFrom(items, targets, callback);

    }

    /**
     * targets.size() is the index of the next item to export: with three items and one target,
     * items.get(1) goes next. An empty item list reaches the completion branch at once, since 0 >=
     * 0.
     */
    public void shareItemsFrom(final ArrayList items, final ArrayList targets, final BooleanCallback callback) {
        if (targets.size() >= items.size()) {
            // As many targets as items: hand the result back on the main thread.
            BackgroundQueue.postToMain(new androidx.appcompat.widget.j_2(11, this, callback));
        } else {

            BaseFormatView item = (BaseFormatView) items.get(targets.size());
            // The DropboxClient receives this view, the callback and both lists and is passed to
            // the export as its receiver; when the Mindly write throws it is given onFile(null).
            DropboxClient dropboxClient = new DropboxClient(this, callback, targets, item, items);
            FormatOptionView formatOptionView = (FormatOptionView) item;
            switch (formatOptionView.formatType) {
                case 0:
                    BackgroundQueue.getFileQueue().post(new ExportRunnable(formatOptionView, idea, dropboxClient, 5));
                    break;
                case 1:
                    // The Mindly format is written on the calling thread instead of being queued;
                    // a new document wraps the idea with both dates set to now, and any exception
                    // is reported as a null file rather than propagated.
                    try {
                        Logger.logInfo("MindlyShareItem", "--createFileGenerator: Now executing file generation");
                        File documentFile = BaseFormatView.createShareFile(idea, ".mindly");
                        IdeaDocument doc = new IdeaDocument();
                        doc.idea = idea;
                        Date now = new Date();
                        doc.dateCreated = now;
                        doc.dateModified = now;
                        DocumentWriter.writeDocument(doc, documentFile, new FileWrittenCallback(formatOptionView, dropboxClient, documentFile, 11));
                    } catch (Exception e) {
                        dropboxClient.onFile(null);
                    }
                    break;

                case 2:
                    BackgroundQueue.getFileQueue().post(new ExportRunnable(formatOptionView, idea, dropboxClient, 6));
                    break;
                // PDF and the text/HTML default also receive the document date given to the
                // constructor.
                case 3:
                    BackgroundQueue.getFileQueue().post(new ExportTask(formatOptionView, idea, date, dropboxClient, 5));
                    break;
                default:
                    BackgroundQueue.getFileQueue().post(new ExportTask(formatOptionView, idea, date, dropboxClient, 6));
            }
        }
    }


    /**
     * Adds the spinner once and disables the panel, list and bar so no further input arrives
     * during an export; the null check makes repeat calls do nothing.
     */
    public void showProgress() {
        if (progressBar == null) {
            progressBar = new ProgressBar(AppGlobals.appContext);
            progressBar.setIndeterminate(true);
            insertViewAboveView(progressBar, scrollView);
            setEnabled(false);
            scrollView.setEnabled(false);
            itemList.setEnabled(false);
            shareBar.setEnabled(false);
        }
    }

    public void updateShareButtons() {
        // Without a valid installation the text, PNG and OPML toggles are locked; Mindly and PDF
        // are never locked here.
        boolean locked = !AppGlobals.isInstallationValid();
        textItem.setLocked(locked);
        pngItem.setLocked(locked);
        opmlItem.setLocked(locked);

        // Several checked shows only Send; one checked shows Send, Copy only for text or OPML, and
        // Open In for anything but Mindly; none hides all three.
        int selectedCount = this.countSelected();
        if (selectedCount > 1) {
            shareBar.setMenuItemVisible(ShareAction.Send, true);
            shareBar.setMenuItemVisible(ShareAction.CopyToClipboard, false);
            shareBar.setMenuItemVisible(ShareAction.OpenIn, false);
        } else if (selectedCount == 1) {
            shareBar.setMenuItemVisible(ShareAction.Send, true);
            shareBar.setMenuItemVisible(ShareAction.CopyToClipboard, this.textItem.toggle.isChecked() || this.opmlItem.toggle.isChecked());
            shareBar.setMenuItemVisible(ShareAction.OpenIn, !this.mindlyItem.toggle.isChecked());
        } else {
            shareBar.setMenuItemVisible(ShareAction.Send, false);
            shareBar.setMenuItemVisible(ShareAction.CopyToClipboard, false);
            shareBar.setMenuItemVisible(ShareAction.OpenIn, false);
        }

        // Needed because onMeasure derives the bar height from the number of visible buttons.
        requestLayout();
    }

}
