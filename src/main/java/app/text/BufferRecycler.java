/*
 * Hands out byte and char arrays per slot index, each slot with a minimum size. A cached array
 * that is large enough is returned and its slot emptied; otherwise a new array is allocated.
 */
package app.text;

public final class BufferRecycler {
	 public static final int CHAR_TEXT_BUFFER = 2;
	
	 private static final int[] BYTE_BUFFER_SIZES = {8000, 8000, 2000, 2000};
	 private static final int[] CHAR_BUFFER_SIZES = {4000, 4000, 200, 200};
	
	 public final byte[][] byteBuffers = new byte[BYTE_BUFFER_SIZES.length][];
	 public final char[][] charBuffers = new char[CHAR_BUFFER_SIZES.length][];
	
	 public final byte[] allocByteBuffer(final int ix) {
	 	final int size = BYTE_BUFFER_SIZES[ix] > 0 ? BYTE_BUFFER_SIZES[ix] : 0;
	 	byte[] buffer = byteBuffers[ix];
	 	if (buffer == null || buffer.length < size) {
	 		buffer = new byte[size];
	 	} else {
	 		byteBuffers[ix] = null;
	 	}
	
	 	return buffer;
	 }
	 
	 public final char[] allocCharBuffer(final int ix, final int minSize) {
	 	// Requests below the slot minimum are raised to it. For slot 2, minSize 0 gives 200 and
	 	// minSize 500 gives 500.
	 	final int size = minSize < CHAR_BUFFER_SIZES[ix] ? CHAR_BUFFER_SIZES[ix] : minSize;
	 	char[] buffer = charBuffers[ix];
	 	if (buffer == null || buffer.length < size) {
	 		buffer = new char[size];
	 	} else {
	 		charBuffers[ix] = null;
	 	}
	
	 	return buffer;
	 }
}
