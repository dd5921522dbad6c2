/*
 * A concurrent map that caches String.intern results; a hit skips the intern call.
 */
package app.text;

import java.util.concurrent.ConcurrentHashMap;

//Caches interned strings; the cache is cleared once it reaches 180 entries
public final class InternPool extends ConcurrentHashMap<String, String> {
	public static final InternPool SHARED = new InternPool();

	public final Object lock = new Object();
	
	public InternPool() {
		super(180, 0.8f, 4);
	}
	
	public final String intern(final String key) {
		final String res = get(key);
		if (res != null) {
			return res;
		}
		
		// The recheck under the lock lets only the first waiting thread clear the map. Later
		// threads see the reduced size and skip the clear.
		if (size() >= 180) {
			synchronized (lock) {
				if (size() >= 180) {
					this.clear();
				}
			}
		}
		
		final String v = key.intern();
		
		this.put(v, v);
		return v;
	}
	
}
