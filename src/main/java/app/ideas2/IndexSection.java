package app.ideas2;

/**
 * A section of the library index as it is stored in the index file: its identifier and the
 * title text shown above its documents.
 */
public final class IndexSection {
    public static final String TAG = "IndexSection";

    public String identifier;
    public String text;

    public IndexSection(String identifier, String text) {
        this.identifier = identifier;
        this.text = text;
    }
}
