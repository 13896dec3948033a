/*
 * Enumerates long values from a chained bucket table. It scans buckets from the last index down
 * and follows each entry's previous link within a bucket.
 */
package unnamed;

import java.util.NoSuchElementException;

public final class HashEnumerator {
	
	private boolean keys;

	private int index;

	private TimeFormat[] table;
	
	private TimeFormat entry;

	HashEnumerator(TimeFormat[] table, boolean keys) {
		this.table = table;
		this.keys = keys;
		// Starting at length lets the pre-decrement scan visit index length-1 first and stop after
		// 0.
		this.index = table.length;
	}

	public final boolean hasMoreElements() {
		if (entry != null) {
			return true;
		}
		while (index-- > 0) {
			if ((entry = table[index]) != null) {
				return true;
			}
		}
		return false;
	}

	public final long nextKey() {
		if (entry == null) {
			while ((index-- > 0) && ((entry = table[index]) == null));
		}
		if (entry != null) {
			TimeFormat e = entry;
			entry = e.previous;
			
			// keys true yields lastUpdate, false yields timestamp.
			return keys ? e.lastUpdate : e.timestamp;
		}
		throw new NoSuchElementException("HashtableEnumerator");
	}
}
