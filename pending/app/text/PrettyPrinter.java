package app.text;

import app.writer.CharSink;
import app.writer.Formattable;

import app.support.Separators;

import java.io.Serializable;

public final class PrettyPrinter implements Formattable, Serializable {
	public static final Separators DEFAULT_SEPARATORS = new Separators();
	
	/**
	 * Current nesting level.
	 */
	public transient int nesting;
	
	public final Indenter indenter = Indenter.SYSTEM;
	
	public final boolean indentEnabled;
	
	public final Separators separators = DEFAULT_SEPARATORS;
	
	public PrettyPrinter() {
		this.indentEnabled = true;
	}
	
	/**
	 * Writes the closing brace of an object, preceded by indentation
	 * when the object had entries, or by a single space otherwise.
	 */
	public final void writeEndObject(final CharSink jg, final int nrOfEntries) {
		// The level is lowered before indenting so the closing brace lines up with its parent. An
		// object with no entries gets " }" on the same line instead.
		nesting--;
		if (nrOfEntries > 0) {
			indenter.writeIndentation(jg, nesting);
		} else {
			jg.appendChar(' ');
		}
		
		jg.appendChar('}');
	}

}
