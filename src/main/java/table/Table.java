package table;

import app.crashlytics.SettingsViewHelper;

import java.nio.ByteBuffer;

/**
 * All tables in the generated code inherit from this base class.
 * This is an accessor object, on top of a ByteBuffer containing
 * binary data. The data can either be of a table or a struct.
 */

/** @suppress */
@SuppressWarnings("unused")
public abstract class Table {

  /** Position of this table in the buffer. */
  public int pos;
  /** The underlying ByteBuffer to hold the data of the Table. */
  public ByteBuffer buf;
  public int offset;
  public int vtableLength;

  {
      // Runs on every table construction and creates the shared SettingsViewHelper only if none
      // exists yet.
      final SettingsViewHelper sv = SettingsViewHelper.primaryInstance;
      if (sv == null) SettingsViewHelper.primaryInstance = new SettingsViewHelper();
  }

  // Looks up a field in the vtable, returning offset to that field,
  // or 0.
  public final int offsetOf(int vtableOffset) {
    // Offsets past the end of the vtable mean the field is absent, and so does a stored 0; both
    // read as 0.
    return vtableOffset < vtableLength ? buf.getShort(offset + vtableOffset) : 0;
  }
}
