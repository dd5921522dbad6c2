/*
 * Writes a line separator followed by two spaces per nesting level. The spaces come from a
 * prebuilt 32-character array, so deeper levels are written in chunks of 32. The shared SYSTEM
 * instance uses the platform line separator.
 */
package app.text;

import app.writer.CharSink;

public final class Indenter extends SerializableBase {
	public final int indentLength; 
	
	public final String newline; 
	
	public final char[] spaces;
	
	/**
	 * @param newline Character sequence used as
	 *    line separator.
	 */
	public Indenter(String newline) {
		indentLength = 2;
		spaces = new char[32];
		int ix = 0;
		int currentLength = indentLength;
		int max = spaces.length; 
		// Each pass copies two spaces and ix steps 0, 2, …, 30, 32. That makes 16 passes, which
		// fill all 32 slots.
		do {
			String indent = "    ".substring(0, currentLength);
			int add = indent.length(); 
			indent.getChars(0, add, spaces, ix);
			ix += add;
		} while (ix < max-1);
		this.newline = newline;
	}
	
	public final void writeIndentation(final CharSink jg, final int level) {
		jg.appendString(newline);
		if (level > 0) {
			int i = level * indentLength;
			// At level 20, i is 40: one full chunk of 32 goes out, then the 8 left over. At level
			// 16, i is exactly 32 and goes out in one write.
			while (i > spaces.length) {
				jg.appendChars(spaces, spaces.length);
				i -= spaces.length;
			}
			jg.appendChars(spaces, i);
		}
	}
	
	public static final Indenter SYSTEM;
	static {
		//To get the line feed character...
		String s = "\n";
		// The platform separator replaces "\n" only when the property lookup does not throw.
		try {
			s = System.getProperty("line.separator");
		} catch (Throwable t) {
		}
		SYSTEM = new Indenter(s);
	}
}
