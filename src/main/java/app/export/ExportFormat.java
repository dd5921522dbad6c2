/*
 * Lists the export formats, each pairing the MIME type given to viewer intents with a short
 * extension string.
 */
package app.export;

public enum ExportFormat {
    Mindly("application/mindly", "mindly"),
    PDF("application/pdf", "pdf"),
    OPML("text/xml", "opml"),
    HTML("text/html", "html"),
    TXT("text/plain", "text"),
    PNG("image/png", "png");

    public final String extension;
    public final String mimeType;

    private ExportFormat(String str, String str2) {
        mimeType = str;
        extension = str2;
    }
}
