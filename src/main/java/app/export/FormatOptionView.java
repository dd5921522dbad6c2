/*
 * Turns an integer format code into a format row. The three static helpers pick the icon, the
 * title and the localized description passed to the base constructor. The constructor then adds
 * the sub-option toggles for that code. Codes 1 to 4 have their own entries, and every other code
 * gets the image entries.
 */
package app.export;

import com.brirolia.mindly.highlights.AppGlobals;
import com.brirolia.mindly.highlights.IconAsset;

public final class FormatOptionView extends BaseFormatView {
    /**
     * Lets the copy handling tell which tag holds the notes toggle: '' for code 3 and 'notes' for
     * code 4.
     */
    public final int formatType;

    public FormatOptionView(int i) {
        super(iconFor(i), titleFor(i), descriptionFor(i));
        this.formatType = i;
        // Sub-options need subItems, so they can only be added after super has run. Codes 1 and 2
        // get none, and the image fallback gets an unchecked transparent-background toggle tagged
        // ''.
        if (i == 3) {
            addItem("", AppGlobals.getLocalString("Choice.IncludeNotes", "Include notes"), true);
        } else if (i == 4) {
            addItem("notes", AppGlobals.getLocalString("Choice.IncludeNotes", "Include notes"), true);
            addItem("html", AppGlobals.getLocalString("SharingView:HTMLFormatting", "HTML formatting"), false);
        } else if (i != 1 && i != 2) {
            addItem("", AppGlobals.getLocalString("Choice.TransparentBackground", "Transparent background"), false);
        }
    }

    private static IconAsset iconFor(int i) {
        switch (i) {
            case 1:
                return IconAsset.MINDLY_ICON;
            case 2:
                return IconAsset.OPML_ICON;
            case 3:
                return IconAsset.PDF_ICON;
            case 4:
                return IconAsset.TEXT_ICON;
            default:
                return IconAsset.IMAGE_ICON;
        }
    }

    private static String titleFor(int i) {
        switch (i) {
            case 1:
                return "Mindly";
            case 2:
                return "OPML";
            case 3:
                return "PDF";
            case 4:
                return "Text";
            default:
                return "Image";
        }
    }

    private static String descriptionFor(int i) {
        if (i == 1) {
            return AppGlobals.getLocalString("SharingView:MindlyFormatDescription", "Native Mindly documents enable sharing with other Mindly users.");
        } else if (i == 2) {
            return AppGlobals.getLocalString("SharingView:OPMLFormatDescription", "OPML contains titles and notes. For interoperability with other apps.");
        } else if (i == 3) {
            return AppGlobals.getLocalString("SharingView:PDFFormatDescription", "PDF is well suited for printing document contents.");
        } else if (i == 4) {
            return AppGlobals.getLocalString("SharingView:TextFormatDescriptionV2", "Nested list of element titles. Easy to embed in other documents.");
        } else {
            return AppGlobals.getLocalString("SharingView:ImageFormatDescription", "Mind map as PNG image.");
        }
    }
}
