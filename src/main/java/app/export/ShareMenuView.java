/*
 * Shows the share actions as a vertical stack of text buttons, one per ShareAction tag. Each press
 * is routed to the SharingContentView held as a weak delegate. Send and Open In show progress,
 * then start an asynchronous share with a fresh list and a ShareCallback in mode 0 or 1. Copy To
 * Clipboard writes text, HTML or OPML directly. Presses are refused while a progress bar is
 * showing, and ShareCallback removes that bar when the share finishes.
 */
package app.export;

import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import app.util.ColorPalette;
import app.util.Logger;

import app.color.Idea;

import com.brirolia.mindly.base.ButtonDelegate;
import com.brirolia.mindly.base.CompositeView;
import com.brirolia.mindly.base.FragmentCloseListener;
import com.brirolia.mindly.base.TextButtonView;
import com.brirolia.mindly.highlights.AppGlobals;
import com.brirolia.mindly.util.CustomFont;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import util.MindmapUtils;

public final class ShareMenuView extends CompositeView implements ButtonDelegate {
    /**
     * Held weakly; onButtonPressed casts the referent to SharingContentView, so the delegate must
     * be one.
     */
    public WeakReference delegate;
    /**
     * Row pitch in pixels used by onMeasure; e.g. 48 places three visible buttons at 0, 48 and 96.
     */
    public int itemHeight;

    public ShareMenuView(Context ctx) {
        super(ctx);
    }

    public void setDelegate(SharingSelectable sharingSelectable) {
        delegate = new WeakReference(sharingSelectable);
    }

    @Override
    public final void onMeasure(int i, int i2) {
        // UNSPECIFIED width falls back to 1000.
        int size = MeasureSpec.getMode(i) != MeasureSpec.UNSPECIFIED ? MeasureSpec.getSize(i) : 1000;
        int height = 1000;
        if (MeasureSpec.getMode(i2) != MeasureSpec.UNSPECIFIED) {
            height = MeasureSpec.getSize(i2);
        }
        // Hidden buttons take no slot, so the visible ones close up; each is measured with
        // itemHeight - 1 as its height argument.
        int pos = 0;
        int i3 = 0;
        while (i3 < getChildCount()) {
            TextButtonView textButtonView = (TextButtonView) getChildAt(i3);
            if (!textButtonView.isHidden()) {
                int i4 = this.itemHeight;
                measureChild(textButtonView, size, i4 - 1);
                setChildPosition(textButtonView, 0, pos);
                pos += i4;
            }
            i3++;
        }
        // The reported height is the given spec size, or 1000, not the sum of the rows.
        setMeasuredDimension(size, height);
    }

    public final void addMenuItem(ShareAction shareAction, String str) {
        // Tags are unique per action, so adding the same action twice keeps the first button and
        // its label.
        View findViewWithTag = findViewWithTag(shareAction);
        if (findViewWithTag == null) {
            TextButtonView textButtonView = new TextButtonView(str, CustomFont.AVENIR_HEAVY.typeface, AppGlobals.dpToPx(12.0f), ColorPalette.GRAY_46.argb, ColorPalette.GRAY_46.argb, ColorPalette.GRAY_93.argb, ColorPalette.GRAY_86.argb);
            textButtonView.setDelegate(this);
            textButtonView.setTag(shareAction);
            addView(textButtonView);
        }
    }

    public final void setMenuItemVisible(ShareAction shareAction, boolean z) {
        ((TextButtonView) findViewWithTag(shareAction)).setHidden(!z);
        requestLayout();
    }

    @Override
    public final void onButtonPressed(TextButtonView textButtonView) {
        SharingSelectable sharingSelectable = (SharingSelectable) delegate.get();
        Object tag = textButtonView.getTag();
        SharingContentView sharingContentView = (SharingContentView) sharingSelectable;
        // A non-null progress bar means a share is still running, so the press is logged and
        // dropped.
        if (sharingContentView.progressBar != null) {
            Logger.logWarning("SharingView", "Logic error: Cannot call menu action while waiting result");
        } else {
            ShareAction shareAction = (ShareAction) tag;
            if (shareAction == ShareAction.Send) {
                sharingContentView.showProgress();
                AppGlobals.analyticsHolder.logEvent("share_via_send");
                // The same list goes to share and to the callback, which reads the attachments
                // from it when the result arrives.
                ArrayList arrayList = new ArrayList();
                sharingContentView.share(arrayList, new ShareCallback(sharingContentView, arrayList, 0));
            }
            // Copying runs only when countSelected returns exactly 1; otherwise this action does
            // nothing.
            if (shareAction == ShareAction.CopyToClipboard && sharingContentView.countSelected() == 1) {
                FormatOptionView textItem = sharingContentView.textItem;
                boolean isChecked = textItem.toggle.isChecked();
                Idea idea = sharingContentView.idea;
                if (isChecked) {
                    // The notes toggle is tagged '' for format code 3 and 'notes' for code 4,
                    // matching FormatOptionView.
                    boolean includeNotes = textItem.formatType == 3 ? textItem.isItemChecked("") : textItem.isItemChecked("notes");
                    if (textItem.isItemChecked("html")) {
                        AppGlobals.analyticsHolder.logShare(ExportFormat.HTML);
                        SharingHost host = (SharingHost) sharingContentView.delegate.get();
                        // The plain text goes along as the clip's text alternative, for apps that
                        // cannot paste HTML.
                        String toPlainText = MindmapUtils.toPlainText(idea, includeNotes);
                        StringBuffer buffer = new StringBuffer();
                        // The body comes from appendHtml, placed between a fixed head and the
                        // closing body and html tags.
                        buffer.append("<!doctype html><html><head><meta charset=utf-8><title>Mindly document</title></head><body>");
                        MindmapUtils.appendHtml(idea, includeNotes, buffer);
                        String html = buffer.append("</body>").append("</html>").toString();
                        Fragment fragment = (SharingFragment) host;
                        Logger.logInfo("SharingViewFragment", ">>pleaseCopyHTMLToClipboard");
                        ((ClipboardManager) fragment.getActivity().getSystemService(Context.CLIPBOARD_SERVICE))
                                .setPrimaryClip(ClipData.newHtmlText("Mindly document", toPlainText, html));
                        Logger.logInfo("SharingViewFragment",
                                "--pleaseCopyHTMLToClipboard: Placed text+html to clipboard, now closing fragment");
                        AppGlobals.showToast(AppGlobals.getLocalString("TextCopiedToSystemClipboard:Message", "Copied as text into clipboard"));
                        ((FragmentCloseListener) fragment.getActivity()).closeFragment(fragment);
                    } else {
                        AppGlobals.analyticsHolder.logShare(ExportFormat.TXT);
                        SharingHost host = (SharingHost) sharingContentView.delegate.get();
                        String toPlainText = MindmapUtils.toPlainText(idea, includeNotes);
                        ((SharingFragment) host).pleasePutStringToClipboard(toPlainText);
                    }
                }
                // Checked separately from the text item; the OPML string from toOpml goes to the
                // clipboard through the fragment.
                if (sharingContentView.opmlItem.toggle.isChecked()) {
                    AppGlobals.analyticsHolder.logShare(ExportFormat.OPML);
                    SharingHost host = (SharingHost) sharingContentView.delegate.get();
                    String opml = MindmapUtils.toOpml(idea);
                    ((SharingFragment) host).pleasePutStringToClipboard(opml);
                }
            }
            if (shareAction == ShareAction.OpenIn) {
                sharingContentView.showProgress();
                AppGlobals.analyticsHolder.logEvent("share_via_open");
                ArrayList arrayList2 = new ArrayList();
                sharingContentView.share(arrayList2, new ShareCallback(sharingContentView, arrayList2, 1));
            }
        }
    }
}
