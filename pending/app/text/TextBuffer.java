/*
 * Accumulates text in one of two modes. In shared mode (offset >= 0), textBuffer, offset and
 * length point into a caller's char array. In own mode (offset -1), text fills currentSegment, and
 * full segments are moved into the segments list. resetWithShared enters shared mode;
 * resetWithEmpty, unshare and emptyAndGetCurrentSegment leave it. expandCurrentSegment and
 * allocNextSegment retire the current segment and allocate a larger one. The contentsAs methods
 * build a String, char array or BigDecimal, and cache the first two in resultString and
 * resultArray, which resetWithEmpty and resetWithShared clear.
 */
package app.text;

import app.support.DecimalParser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;

//Text accumulator that either refers to a shared input buffer or collects text in its own segments
public final class TextBuffer {
	/**
	 * May be null; allocBuffer then allocates arrays directly, at least 1000 chars long.
	 */
	public final BufferRecycler recycler;

	// Completed segments, when the content spans more than one
	public ArrayList segments;
	
	// Total length of the completed segments
	public int segmentsLength;
	
	// Segment currently being filled
	public char[] currentSegment;
	public int currentSegmentSize;
	
	// Shared input buffer, used while offset >= 0
	public char[] textBuffer;
	public int offset;
	public int length;
	
	// Cached results
	public String resultString;
	
	public char[] resultArray;
	
	/**
	 * Set once a segment has moved into the segments list. The reset methods call reset() only
	 * when it is true, because reset() clears the list and needs it to exist.
	 */
	public boolean hasSegments;
	public TextBuffer(final BufferRecycler br) {
		recycler = br;
	}
	
	/**
	 * Drops completed segments and both sizes but keeps currentSegment for reuse.
	 */
	public final void reset() {
		hasSegments = false;
		
		segments.clear();
		segmentsLength = 0;
		currentSegmentSize = 0;
	}
	
	/**
	 * Checks in order: cached array, cached string, shared slice, then concatenation of the
	 * segments. With shared offset 4 and length 3, it copies textBuffer[4..6]. The result is
	 * cached, even when it is EMPTY.
	 */
	public final char[] contentsAsArray() {
		char[] res = resultArray;
		
		if (res == null) {
			if (resultString != null) {
				res = resultString.toCharArray();
			}
			
			else {
				final int segLen = offset;
				
				final int currLen = length;
				
				if (segLen >= 0) {
					if (currLen >= 1) {
						final char[] seg = textBuffer;
						// A slice that starts at index 0 is just a prefix of the array.
						if (segLen == 0) {
							res = Arrays.copyOf(seg, currLen);
						}
						
						else {
							res = Arrays.copyOfRange(seg, segLen, segLen + currLen);
						}
					} else {
						res = EMPTY;
					}
					
				} else {
					// Content lives in the segments plus the current segment
					int ix = 0;
					// Both caches are null on this path, so size() returns segmentsLength +
					// currentSegmentSize.
					final int len = size();
					
					if (len < 1) {
						res = EMPTY;
					} else {
						res = new char[len];
						if (segments != null) {
							final int size = segments.size();
							for (int i = 0; i < size; i++) {
								final char[] curr = (char[])segments.get(i);
								final int chunkLen = curr.length;
								System.arraycopy(curr, 0, res, ix, chunkLen);
								ix+=chunkLen;
							}
						}
						
						System.arraycopy(currentSegment, 0, res, ix, currentSegmentSize);
					}
				}
			}
			
			resultArray = res;
		}
		
		return res;
	}
	
	/**
	 * Parses straight from whichever array holds the text, without building a String. Only content
	 * spread over several segments goes through contentsAsArray, which also caches that array.
	 */
	public final java.math.BigDecimal contentsAsDecimal() {
		if (resultArray != null) {
			return DecimalParser.parse(resultArray, 0, resultArray.length);
		}
		
		final int offset = this.offset;
		if (offset >= 0 && textBuffer != null) {
			return DecimalParser.parse(textBuffer, offset, length);
		}
		
		// When segmentsLength is zero, all own-mode text lies in currentSegment.
		if (segmentsLength == 0 && currentSegment != null) {
			return DecimalParser.parse(currentSegment, 0, currentSegmentSize);
		}
		
		final char[] ca = contentsAsArray();
		return DecimalParser.parse(ca, 0, ca.length);
	}
	
	public final String contentsAsString() {
		if (resultString == null) {
			if (resultArray != null) {
				resultString = new String(resultArray);
			}
			
			// Single shared buffer
			else {
				final int segmentDelta = this.offset;
				
				if (segmentDelta >= 0) {
					final int length = this.length;
					
					if (length < 1) {
						resultString = "";
					} else {
						resultString = new String(textBuffer, segmentDelta, length);
					}
				}

				else {
					final int len = segmentsLength;
					final int currLen = currentSegmentSize;
					// A nonzero segmentsLength means completed segments exist. For segments of
					// 1000 and 1500 chars plus 20 in the current one, the builder starts with
					// capacity 2520.
					if (len != 0) {
						// More than one segment, need to concatenate
						final StringBuilder sb = new StringBuilder(len + currLen);
						
						if (segments != null) {
							final int size = segments.size();
							for (int i = 0; i < size; i++) {
								final char[] curr = (char[])segments.get(i);
								sb.append(curr, 0, curr.length);
							}
						}
						
						sb.append(currentSegment, 0, currentSegmentSize);
						resultString = sb.toString();
					}
					
					else {
						// Only using current segment
						resultString =  currLen == 0 ? "" : new String(currentSegment, 0, currLen);
					}
				}
			}
		}
		return resultString;
	}
	
	/**
	 * Enters own mode with no content and returns currentSegment to write into. An existing
	 * segment is reused from position 0; allocBuffer(0) runs only when none exists yet.
	 */
	public final char[] resetWithEmpty() {
		offset = -1;
		currentSegmentSize = 0;
		length = 0;
		textBuffer = null;
		resultString = null;
		resultArray = null;
	
		if (hasSegments) {
			reset();
		}
		
		char[] buffer = currentSegment;
		
		if (buffer == null) {
			currentSegment = buffer = allocBuffer(0);
		}
		
		return buffer;
	}
	
	/**
	 * Retires the whole current array, so it must be full: later concatenation copies curr.length
	 * chars from it. The new length is 1.5 times the old one, clamped to 1000..262144. So 4000
	 * becomes 6000, 200 becomes 1000, and 200000 becomes 262144.
	 */
	public final void expandCurrentSegment() {
		if (segments == null) {
			segments = new ArrayList();
		}
		final char[] curr = currentSegment;
		hasSegments = true;
		segments.add(curr);
		
		segmentsLength += curr.length;
		
		final int length = curr.length;
		currentSegmentSize = 0;
		int len = length + (length >> 1); // grows by half, between 1000 and 262144
		if (len < 1000) {
			len = 1000;
		} else if (len > 262144) {
			len = 262144;
		}
		
		currentSegment = new char[len];
	}
	
	/**
	 * Same retirement and growth as expandCurrentSegment, but returns the new segment.
	 */
	public final char[] allocNextSegment() {
		if (segments == null) {
			segments = new ArrayList();
		}
		hasSegments = true;
		segments.add(currentSegment);
		
		final int amount = currentSegment.length;
		segmentsLength += amount;
		
		currentSegmentSize = 0;
		
		int len = amount + (amount >> 1);
		if (len < 1000) {
			len = 1000;
		} else if (len > 262144) {
			len = 262144;
		}
		return (currentSegment = new char[len]);
	}

	// Copies shared content into an own buffer with room for needExtra more chars
	public final void unshare(final int needExtra) {
		final int longestDs = length;
		length = 0;
		final char[] buffer = textBuffer;
		textBuffer = null;
		
		int reallyNeed = longestDs + needExtra;
		
		final int currSize = offset;
		offset = -1;
		
		char[] myBuff = currentSegment;
		
		// With length 50 and needExtra 1, a 40-char segment is replaced by allocBuffer(51).
		// Afterwards the text sits in currentSegment[0..length).
		if (myBuff == null || reallyNeed > myBuff.length) {
			currentSegment = myBuff = allocBuffer(reallyNeed);
		}
		
		if (longestDs > 0) {
			System.arraycopy(buffer, currSize, myBuff, 0, longestDs);
		}
		
		segmentsLength = 0;
		currentSegmentSize = longestDs;
	}
	
	/**
	 * The recycler raises small requests to its slot minimum. Without a recycler, the floor is
	 * 1000 chars.
	 */
	public final char[] allocBuffer(final int mayNeed) {
		return recycler != null ? recycler.allocCharBuffer(BufferRecycler.CHAR_TEXT_BUFFER, mayNeed) : new char[Math.max(mayNeed, 1000)];
	}
	
	/**
	 * Returns a segment with room at position currentSegmentSize. Shared text is first copied into
	 * it with one spare slot. A full own segment is retired and replaced by a larger one.
	 */
	public final char[] emptyAndGetCurrentSegment() {
		if (offset >= 0) { // if currently shared:
			unshare(1);
		} else {
			char[] currSeg = currentSegment;
			if (currSeg == null) {
				currentSegment = allocBuffer(0);
				return currentSegment;
			}
	
			// expand if full
			if (currentSegmentSize >= currSeg.length) {
				expandCurrentSegment();
			}
		}
		
		return currentSegment;
	}
	
	/**
	 * In shared mode this returns the caller's whole array, with the text starting at offset. In
	 * own mode without segments it returns currentSegment, where only the first currentSegmentSize
	 * chars are valid.
	 */
	public final char[] getTextCharacters() {
		if (offset >= 0) {
			return textBuffer;
		}
		char[] res = resultArray;
		if (res != null) {
			return res;
		}
		if (resultString != null) {
			res = resultArray = resultString.toCharArray();
			return res;
		}
		
		if (!hasSegments) {
			res = currentSegment;
			
			if (res == null) {
				return EMPTY;
			}
			
			return res;
		}
		
		return contentsAsArray();
	}
	
	public static final char[] EMPTY = new char[0];
	
	/**
	 * The caches are cleared because they describe the previous content. buf is referenced, not
	 * copied.
	 */
	public final void resetWithShared(final char[] buf, final int offset, final int len) {
		resultString = null;
		resultArray = null;

		textBuffer = buf;
		this.offset = offset;
		length = len;
		
		if (hasSegments) {
			reset();
		}
	}
	
	/**
	 * Uses the same order as the contentsAs methods, so it matches whichever form they would
	 * return.
	 */
	public final int size() {
		if (offset >= 0) {
			return length;
		}
		char[] res = resultArray;
		if (res != null) {
			return res.length;
		}
		
		if (resultString != null) {
			return resultString.length();
		}
		
		return segmentsLength + currentSegmentSize;
	}
	

	@Override
	public final String toString() {
		return contentsAsString();
	}
	
	
}
