package unnamed;

/**
 * Chained entry of a LongHashtable, keyed by a long.
 */
final class CacheNode {
	/**
	 * One long-keyed entry; next links the following entry in the chain.
	 */
	int hash;
	long key;
	Object value;
	CacheNode next;

	CacheNode(LongHashtable table) {
	}
}
