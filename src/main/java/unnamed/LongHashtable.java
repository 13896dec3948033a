package unnamed;

/**
 * Chained hash table keyed by primitive long. Every method except count and isEmpty is
 * synchronized.
 */
public final class LongHashtable
{
	/**
	 * A stored null value cannot be told apart from a missing key in get.
	 */
	public static final Object NO_VALUE = null;
	private transient CacheNode buckets[];
	private transient int size;
	/**
	 * Starts at 8 with 11 buckets; after each rehash it is 75% of the new size.
	 */
	private int threshold=8;

	public LongHashtable() {
		this (11);
	}

	private LongHashtable(int initialCapacity)
	{
		this.buckets = new CacheNode[initialCapacity];
	}

	/**
	 * ** Returns the number of keys in the lookuptable.
	 */
	public final int count() {
		return size;
	}

	/**
	 * Returns true if there is not a single <code>key, value</code> in the table.
	 */
	public final boolean isEmpty() {
		if (this.size == 0) {
			return true;
		}
		return false;
	}

	/**
	 * ** Returns the keys as an enumeration.
	 */
	public final synchronized CipherHelper keys()
	{
		return new CipherHelper(buckets, true);
	}

	public final synchronized CipherHelper values()
	{
		return new CipherHelper(buckets, false);
	}

	/**
	 * ** Tests if a key exists in the table.
	 */
	public final synchronized boolean containsKey (long key)
	{
		CacheNode tab[] = buckets;
		// Long.hashCode folds both halves: (int)(key ^ key>>>32). The 0x7fffffff mask keeps the
		// index non-negative.
		int hash = new Long(key).hashCode();
		int index = (hash & 0x7fffffff) % tab.length;
		for (CacheNode e = tab[index]; e != null; e = e.next)
			if (e.hash == hash && e.key == key)
				return true;

		return false;
	}

	public final boolean contains(long key)
	{
		return containsKey(key);
	}

	/**
	 * Search the hashtable. Returns the value associated with the key.
	 */
	public final synchronized Object get (long wanted)
	{
		CacheNode tab[] = buckets;
		int hash = new Long(wanted).hashCode();
		int index = (hash & 0x7fffffff) % tab.length;
		for (CacheNode r = tab[index]; r != null; r = r.next)
			if (r.hash == hash && r.key == wanted)
				return (r.value);
		return null;
	}

	// Rehashes the hashtable to a larger capacity.
	private void rehash()
	{
		int numbuckets = buckets.length;
		CacheNode oldbuckets[] = buckets;
		// Growth is 2n+1: 11 becomes 23, and the threshold becomes 23*75/100 = 17.
		int newsize = (numbuckets << 1) + 1;
		CacheNode newbuckets[] = new CacheNode[newsize];
		threshold = newsize * 75 / 100;
		buckets = newbuckets;

		int i = numbuckets;
		while (i-- > 0)
		{
			CacheNode oldhead = oldbuckets[i];
			CacheNode r = oldhead;
			while (r != null)
			{
				CacheNode next = r.next;
				int index = (r.hash & 0x7fffffff) % newsize;
				r.next = newbuckets[index];
				newbuckets[index] = r;
				r = next;
			}
		}
	}

	/**
	 * Puts the given key and value in the hashtable.
	 */
	public final synchronized Object put (long dbid, Object obj)
	{
		// Makes sure the new key is not already in the hashtable.

		CacheNode tab[] = buckets;
		int hash = new Long(dbid).hashCode();
		int index = (hash & 0x7fffffff) % tab.length;

		for (CacheNode r = tab[index]; r != null; r = r.next) {
			if (r.hash == hash && r.key == dbid) {
				Object old = r.value;
				r.value = obj;
				return old;
			}
		}

		// Growth is checked only when inserting a new key; replacing a value never resizes.
		if (this.size >= threshold)
		{
			rehash();
			// Retries against the new bucket array because tab and index refer to the old one.
			return put(dbid, obj);
		}

		CacheNode rear = new CacheNode(this);
		rear.hash = hash;
		rear.key = dbid;
		rear.value = obj;
		// New nodes go to the head of their chain.
		rear.next = tab[index];
		tab[index] = rear;
		this.size++;
		return null;
	}

	/**
	 * Remove the key and element from the hashtable. This returns the value associated with the key.
	 */
	public final synchronized Object remove(long key)
	{
		CacheNode tab[] = buckets;
		int hash = new Long(key).hashCode();
		int index = (hash & 0x7fffffff) % tab.length;
		CacheNode r = tab[index];
		for (CacheNode last = null; r != null; r = r.next)
		{
			if (r.hash == hash && r.key == key)
			{
				if (last != null)
					last.next = r.next;
				else
					tab[index] = r.next;
				this.size--;
				return r.value;
			}
			last = r;
		}
		return null;
	}

	/**
	 * Clear the table so it is empty.
	 */
	public final synchronized void clear()
	{
		// Keeps the current capacity and threshold.
		CacheNode tab[] = buckets;
		int index = tab.length;
		while (--index >= 0)
		{
			tab[index] = null;
		}
		this.size = 0;
	}

	/**
	 * Not supported; returns a fixed placeholder text.
	 */
	public final synchronized String toString()
	{
		return ("TEMPORARY NOT SUPPORT");
	}
}
