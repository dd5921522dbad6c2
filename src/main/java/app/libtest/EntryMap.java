/*
 * Wraps one public, insertion-ordered LinkedHashMap and has no behavior of its own.
 */
package app.libtest;

import java.util.LinkedHashMap;

public final class EntryMap {
	public LinkedHashMap entries;
}
