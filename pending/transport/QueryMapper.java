/*
 * Converts SQLite databases, cursors and failures into store results, choosing one of several
 * mappings by kind when the store calls apply. Kind 2 runs a query and maps its rows through a
 * fresh kind-6 mapper, kinds 3 and 5 turn a cause into a timeout exception, and the other kinds
 * read a cursor into a count, an id, a flag, a list of contexts or one joined byte array.
 */
package transport;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import builders.ContextBuilder;

import contexts.ContextFactory;

import events.FailureCallback;
import events.StoreOptions;

import java.util.ArrayList;
import java.util.List;

import priorities.PriorityCodec;

import store.EventStore;
import store.StoreFunction;

import sync.StoreTimeoutException;

// Maps database and cursor results for the event store, selected by kind.
public final class QueryMapper implements FailureCallback, StoreFunction {
    /**
     * Fixed at construction; every value other than 2 to 9 selects the default blob-joining
     * mapping.
     */
    public final int kind;

    public QueryMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object o) {
        int kind = this.kind;
        Long absent = null;
        boolean trueValue = true;
        switch (kind) {
            case 2: {
                SQLiteDatabase database = (SQLiteDatabase) o;
                StoreOptions session = EventStore.defaultOptions;
                // Each distinct transport context that has at least one event is returned once,
                // with the rows built by the kind-6 case below.
                return (List) EventStore.withCursor(database.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]), new QueryMapper(6));
            }
            case 3: {
                Throwable cause = (Throwable) o;
                StoreOptions session = EventStore.defaultOptions;
                throw new StoreTimeoutException("Timed out while trying to open db.", cause);
            }
            case 4: {
                Cursor cursor = (Cursor) o;
                StoreOptions session = EventStore.defaultOptions;
                // Yields 0 when the cursor has no row, unlike kind 7, which yields null in that
                // case.
                return cursor.moveToNext() ? cursor.getLong(0) : 0L;
            }
            case 5: {
                Throwable cause = (Throwable) o;
                StoreOptions session = EventStore.defaultOptions;
                throw new StoreTimeoutException("Timed out while trying to acquire the lock.", cause);
            }
            case 6: {
                Cursor cursor = (Cursor) o;
                StoreOptions session = EventStore.defaultOptions;
                ArrayList list = new ArrayList();
                while (cursor.moveToNext()) {
                    ContextBuilder item = ContextFactory.newBuilder();
                    item.setBackendName(cursor.getString(1));
                    // The stored integer priority is turned back into a priority value by
                    // PriorityCodec.
                    item.setPriority(PriorityCodec.fromInt(cursor.getInt(2)));
                    String string = cursor.getString(3);
                    // Extras are kept as Base64 text with flag 0 (default); a null column stays
                    // null rather than becoming an empty array.
                    item.extras = string == null ? null : Base64.decode(string, 0);
                    list.add(item.build());
                }
                return list;
            }
            case 7: {
                Cursor cursor = (Cursor) o;
                StoreOptions session = EventStore.defaultOptions;
                return cursor.moveToNext() ? Long.valueOf(cursor.getLong(0)) : absent;
            }
            case 8: {
                Cursor cursor = (Cursor) o;
                StoreOptions session = EventStore.defaultOptions;
                // True when the cursor holds at least one row; an empty result gives false.
                return cursor.getCount() <= 0 ? false : trueValue;
            }
            case 9:
                // Advances the cursor, so the answer is whether one more row exists.
                return ((Cursor) o).moveToNext();
            default: {
                Cursor cursor = (Cursor) o;
                StoreOptions session = EventStore.defaultOptions;
                ArrayList list = new ArrayList();
                // Two passes are used: the first collects each blob and sums the sizes, so the
                // output array can be sized once; blobs of 3 and 5 bytes give an 8-byte array with
                // the second blob starting at offset 5.
                int totalLength = 0;
                while (cursor.moveToNext()) {
                    byte[] blob = cursor.getBlob(0);
                    list.add(blob);
                    totalLength += blob.length;
                }
                byte[] bytes = new byte[totalLength];
                int offset = 0;
                for (int index = 0; index < list.size(); index++) {
                    byte[] chunk = (byte[]) list.get(index);
                    System.arraycopy(chunk, 0, bytes, offset, chunk.length);
                    offset += chunk.length;
                }
                return bytes;
            }
        }
    }

    @Override
    public final void onFailure(Exception error) {
    }
}
