/*
 * Bundles three adapters in one class, chosen by kind and two untyped slots. As a Mapper, it turns
 * one index entry (key to SearchIndexEntry) into a SearchResult for the query held in second, or
 * null when nothing matches. As a ParseCallback, kind 0 closes the input stream in second and
 * forwards the parsed document to the ParseCallback in first. Any other kind records the fetch
 * failure or stores the loaded idea on the DocumentWriter in first, then posts a runnable for that
 * writer. As a BooleanCallback, kind 1 forwards second as the parsed document only on success, and
 * other kinds close the output stream and forward the flag.
 */
package app.document;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import app.libraryinfo.ComponentAdapter;
import app.util.BackgroundQueue;
import app.util.BooleanCallback;
import app.util.Logger;
import app.util.Mapper;
import app.util.ParseCallback;

public final class CallbackAdapter implements ParseCallback, BooleanCallback, Mapper {
    /**
     * Selects the branch taken in onParsed and onResult; apply does not read it.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    public CallbackAdapter(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override // app.util.Mapper
    public final Object apply(Object item) {
        Map.Entry entry = (Map.Entry) item;
        String key = (String) entry.getKey();
        SearchIndexEntry searchIndexEntry = (SearchIndexEntry) entry.getValue();
        // The query is matched with contains against terms that collectTerms stored lower-cased,
        // so titles and notes only match a lower-case query.
        String query = (String) this.second;
        searchIndexEntry.getClass();
        MatchCount matchCount = new MatchCount();
        matchCount.count = 0;
        // Starting at MAX_VALUE lets the first matching level always replace the minimum.
        matchCount.minLevel = Integer.MAX_VALUE;
        // terms and levels are parallel lists, so index i of each describes the same text.
        // Example: terms ["plan", "planet"] at levels [2, 1] with query "plan" give count 2 and
        // minLevel 1.
        for (int i = 0; i < searchIndexEntry.terms.size(); i++) {
            if (((String) searchIndexEntry.terms.get(i)).contains(query)) {
                int intValue = ((Integer) searchIndexEntry.levels.get(i)).intValue();
                matchCount.count++;
                if (intValue < matchCount.minLevel) {
                    matchCount.minLevel = intValue;
                }
            }
        }
        // An entry with no matching term maps to null rather than to a result with count zero.
        MatchCount matchCount2 = matchCount.count > 0 ? matchCount : null;
        SearchResult searchResult = null;
        if (matchCount2 != null) {
            searchResult = new SearchResult();
            searchResult.matchCount = matchCount2.count;
            searchResult.key = key;
            searchResult.bestLevel = matchCount2.minLevel;
        }
        return searchResult;
    }

    @Override // app.util.ParseCallback
    public final void onParsed(IdeaDocument ideaDocument) {
        switch (this.kind) {
            case 0:
                // The stream is closed before the callback runs, and a failed close is ignored so
                // the document is still delivered.
                try {
                    ((BufferedInputStream) this.second).close();
                } catch (Exception unused) {
                }
                ((ParseCallback) this.first).onParsed(ideaDocument);
                return;
            default:
                // A null document means the file at fileUrl could not be fetched, and its URL is
                // added to the writer's pending list.
                if (ideaDocument == null) {
                    String fileUrl = (String) this.second;
                    Logger.logInfo("SearchRequest", "--repeatUntilReady: Could not fetch fileURL=" + fileUrl + " will IGNORE it next time");
                    ((ArrayList) ((DocumentWriter) this.first).pending).add(fileUrl);
                } else {
                    String fileUrl2 = (String) this.second;
                    Logger.logInfo("SearchRequest", "--repeatUntilReady: Will add to search cache contents of fileURL=" + fileUrl2);
                    ((ComponentAdapter) ((DocumentWriter) this.first).completion).storeLoadedIdea(ideaDocument.idea, fileUrl2);
                }
                DocumentWriter documentWriter = (DocumentWriter) this.first;
                documentWriter.getClass();
                // After either outcome, the writer is posted back to the main queue 100 ms later.
                BackgroundQueue.postToMainDelayed(new androidx.activity.PostedRunnable(documentWriter, 18), 100);
                return;
        }
    }

    @Override // app.util.BooleanCallback
    public final void onResult(boolean success) {
        int kind = this.kind;
        Object first = this.first;
        Object second = this.second;
        switch (kind) {
            case 1:
                ((ParseCallback) first).onParsed(success ? (IdeaDocument) second : null);
                return;
            default:
                // The stream is closed whatever the result, and an IOException from close does not
                // stop the callback.
                try {
                    ((FileOutputStream) second).close();
                } catch (IOException unused) {
                }
                ((BooleanCallback) first).onResult(success);
                return;
        }
    }

    /**
     * Fills the same fields as the other constructor with the arguments in a different order; here
     * second is always a Closeable, as the stream-closing branches expect.
     */
    public CallbackAdapter(Closeable second, Object first, int kind) {
        this.kind = kind;
        this.second = second;
        this.first = first;
    }
}
