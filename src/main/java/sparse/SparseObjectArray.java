package sparse;

import java.util.Arrays;

/**
 * A minimal stub of android.util.SparseArray in order to do HashMap-like things more efficiently.
 */
public final class SparseObjectArray implements Cloneable {

	/**
	 * Marker value stored in a slot to mean "no mapping here"; get treats such a slot as missing,
	 * and insertAt may reuse it.
	 */
	public static final Object DELETED = new Object();
	
	public int size;
	/**
	 * Holds only the first size entries, sorted ascending; binary search and the fast path in put
	 * both depend on this order.
	 */
	public int[] keys;
	public Object[] values;
	
	/**
	 * Creates a new SparseArray containing no mappings.
	 */
	public SparseObjectArray() {
		// smallest allocation of the form 2^k - 12 bytes that holds 40 bytes
		int idealByteArraySize = 40;
		// The loop stops at the first 2^k - 12 that is at least 40: 16 - 12 = 4 and 32 - 12 = 20
		// are too small, so 64 - 12 = 52 is used.
		for (int shift = 4; shift < 32; shift++) {
			if (40 <= (1 << shift) - 12) {
				idealByteArraySize = (1 << shift) - 12;
				break;
			}
		}
		// 52 bytes / 4 gives 13 starting slots in each array.
		final int idealIntArraySize = idealByteArraySize / 4;
		keys = new int[idealIntArraySize];
		values = new Object[idealIntArraySize];
	}
	
	/**
	 * Puts a key/value pair into the array, optimizing for the case where
	 * the key is greater than all existing keys in the array.
	 */
	public final void put(int key, Object value) {
		
		int size = this.size;
		// Appending is only valid when the new key is larger than the last key, so that sorted
		// order is kept; any other key goes through insertAt.
		if (size == 0 || key > keys[size - 1]) {
			if (size >= keys.length) {
				
				// smallest allocation of the form 2^k - 12 bytes that holds size + 1 ints
				int n = (size + 1) * 4;
				for (int shift = 4; shift < 32; shift++) {
					if (n <= (1 << shift) - 12) {
						n = (1 << shift) - 12;
						break;
					}
				}
				n /= 4;
				
				int[] nkeys = new int[n];
				Object[] nvalues = new Object[n];
				
				// The whole old arrays are copied, since the new ones are always larger.
				System.arraycopy(keys, 0, nkeys, 0, keys.length);
				System.arraycopy(values, 0, nvalues, 0, values.length);
				
				keys = nkeys;
				values = nvalues;
			}
			
			keys[size] = key;
			values[size] = value;
			this.size = size + 1;
			
		} else {
			insertAt(key, value);
		}
	}
	
	/**
	 * Creates and returns a copy of this SparseArray.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public final SparseObjectArray clone() {
		
		SparseObjectArray clone = null;
		try {
			clone = (SparseObjectArray) super.clone();
			// The key and value arrays are copied so that the clone and the original can change
			// independently; the stored values themselves are shared.
			clone.keys = keys.clone();
			clone.values = values.clone();
		} catch (CloneNotSupportedException cnse) {
			throw new AssertionError(cnse);
		}
		return clone;
	}
	
	/**
	 * Gets the Object mapped from the specified key, or defaultValue if no such mapping has been made.
	 */
	
	public final Object get(int key, Integer defaultValue) {
				
		int i = Arrays.binarySearch(keys, 0, size, key);
		
		Object o;
		// A negative search result and a DELETED slot both return defaultValue, which may be null.
		if (i < 0 || (o = values[i]) == DELETED) {
			return defaultValue;
		} else {
			return o;
		}
	}
	
	/**
	 * Adds a mapping from the specified key to the specified value, replacing the previous mapping from the specified key if there was one.
	 */
	public final void insertAt(int key, Object value) {
	
		int i = Arrays.binarySearch(keys, 0, size, key);
		
		if (i >= 0) {
			
			values[i] = value;
			
		} else {
			
			// The bitwise complement turns a negative search result into the index where the key
			// belongs.
			i = ~i;
			
			// The DELETED slot sits exactly where the key belongs, so it can be overwritten
			// without shifting and the order still holds.
			if (i < size && values[i] == DELETED) {
				keys[i] = key;
				values[i] = value;
			} else {
				
				if (size >= keys.length) {
					
					// smallest allocation of the form 2^k - 12 bytes that holds size + 1 ints
					int n = (size + 1) * 4;
					for (int shift = 4; shift < 32; shift++) {
						if (n <= (1 << shift) - 12) {
							n = (1 << shift) - 12;
							break;
						}
					}
					n /= 4;

					int[] nkeys = new int[n];
					Object[] nvalues = new Object[n];

					System.arraycopy(keys, 0, nkeys, 0, keys.length);
					System.arraycopy(values, 0, nvalues, 0, values.length);

					keys = nkeys;
					values = nvalues;
				}

				// Moves the tail one slot to the right to open index i; System.arraycopy handles
				// the overlapping ranges.
				if (size - i != 0) {
					System.arraycopy(keys, i, keys, i + 1, size - i);
					System.arraycopy(values, i, values, i + 1, size - i);
				}

				keys[i] = key;
				values[i] = value;
				size++;
			}
		}
	}
	
	/**
	 * Returns a string representation of the object.
	 */
	@Override
	public final String toString() {
        if (size <= 0) return "{}";

        // Reserves room for about 28 characters per entry.
        StringBuilder buffer = new StringBuilder(size * 28);
        buffer.append('{');
        for (int i=0; i<size; i++) {
            if (i > 0) buffer.append(", ");
            int key = keys[i];
            buffer.append(key);
            buffer.append('=');
            Object value = values[i];
            // A map that contains itself is printed as a label instead of recursing.
            if (value != this) {
                buffer.append(value);
            } else {
                buffer.append("(this Map)");
            }
        }
        buffer.append('}');
		return buffer.toString();
	}
}
