package table;

/**
 * Table accessor that reads a single int field.
 */

/** @suppress */
@SuppressWarnings("unused")
public final class FieldInt extends Table {

    // Reads the int that the offset stored in field 6 points to, or 0 if the field is absent.
    public final int readInt() {
        int o = offsetOf(6);
        // The field holds a relative offset; the int is read at o + pos plus the value stored
        // there.
        return o != 0 ? buf.getInt(buf.getInt(o + pos) + o + pos) : 0;
    }
}
