package unnamed;

public final class LongHashMap {

    private transient ListPainter table[];
    private transient int count;
    private int threshold;

    public LongHashMap() {
        this(11);
    }

    private LongHashMap(int initialCapacity) {
         
        threshold = 8;
        table = new ListPainter[initialCapacity];
    }

    public final int size() {
         return count;
    }

    public final boolean isEmpty() {
        if(count == 0)
            return true;
        return false;
    }

    /**
     * Returns an enumeration of the keys in this hashtable.
     */
    
    public final synchronized KeyEnumerator keys() {
        return new KeyEnumerator(table, true);
    }

    /**
     * Tests if the specified object is a key in this hashtable.
     * 
     * @param key
     *            possible key
     * @return <code>true</code> if and only if the specified object is a key in
     *         this hashtable; <code>false</code> otherwise.
     */
    
    public final synchronized boolean containsKey(long key) {
        ListPainter tab[] = table;
        int hash;
        // The key's Long hash is kept in kind and masked non-negative before the modulo, so the
        // bucket index is always in 0..length-1.
        int index = ((hash = (new Long(key)).hashCode()) & 0x7fffffff) % tab.length;
        // Distinct keys can share a Long hash, so a match needs both the stored hash and the key
        // itself.
        for (ListPainter e = tab[index]; e != null; e = e.next)
            if (e.kind == hash && e.timestamp == key)
                return true;

        return false;
    }

    /**
     * Returns the value to which the key is mapped in this hashtable.
     * 
     * @param key
     *            a key in the hashtable.
     * @return the value to which the key is mapped in this hashtable;
     *         <code>Integer.MIN_VALUE</code> if the key is not mapped to any
     *         value in this hashtable.
     */
    
    public final synchronized int getValue(long key) {
        ListPainter tab[] = table;
        int hash;
        int index = ((hash = (new Long(key)).hashCode()) & 0x7fffffff) % tab.length;
        for (ListPainter e = tab[index]; e != null; e = e.next) {
            if (e.kind == hash && e.timestamp == key)
                return e.flags;
        }

        // Integer.MIN_VALUE means "absent", so a key stored with that value reads the same as a
        // missing key.
        return 0x80000000;
    }

    // Rehashes the content of the table into a bigger table.
    // This method is called automatically when the hashtable's capacity is
    // exceeded.
    
    private void rehash() {
        int oldCapacity = table.length;
        ListPainter[] tab = table;
        // Capacity grows as 2n+1 (11 -> 23 -> 47) and the threshold follows at 75%, e.g. 23 * 75 /
        // 100 = 17.
        int newCapacity = (oldCapacity << 1) + 1;
        threshold = newCapacity * 75 / 100;
        ListPainter[] newTab = new ListPainter[newCapacity];
        // The table field is replaced before relinking, so callers must re-read table afterwards
        // rather than keep an old reference.
        table = newTab;
        for (int i = oldCapacity; i-- > 0;) {
            for (ListPainter old = tab[i]; old != null;) {
                ListPainter e = old;
                old = old.next;
                int index;
                // Rehash reuses the stored hash instead of recomputing it from the key; each chain
                // comes out in reverse order, and lookups do not depend on that order.
                index = (e.kind & 0x7fffffff) % newCapacity;
                e.next = newTab[index];
                newTab[index] = e;
            }
        }

    }

    
    /**
     * Maps the specified <code>key</code> to the specified <code>value</code>
     * in this hashtable.
     * <p>
     * The value can be retrieved by calling the <code>getValue</code> method
     * with a key that is equal to the original key.
     * 
     * @param key
     *            the hashtable key
     * @param value
     *            the value
     * @return the previous value of the specified key in this hashtable, or
     *         <code>Integer.MIN_VALUE</code> if it did not have one.
     */
    
    public final synchronized long put(long key, int value) {
        ListPainter tab[] = table;
        int hash;
        int index;
        index = ((hash = (new Long(key)).hashCode()) & 0x7fffffff) % tab.length;
        ListPainter e;
        for (e = tab[index]; e != null; e = e.next) {
            if (e.kind == hash && e.timestamp == key) {
                long oldV = e.flags;
                e.flags = value;
                return oldV;
            }
        }

        // With the initial capacity of 11 the threshold is 8, so the ninth distinct key triggers
        // the first rehash.
        if (count >= threshold) {
            rehash();
            // The local tab still points at the old table after rehash, so the insert restarts to
            // recompute the index against the new one.
            return put(key, value);
        }
        e = new ListPainter(this);
        e.kind = hash;
        e.timestamp = key;
        e.flags = value;
        e.next = tab[index];
        tab[index] = e;
        count++;
        return 0x80000000;
    }

    /**
     * Removes the key (and its corresponding value) from this hashtable.
     * 
     * @param key
     *            the key that needs to be removed
     * @return the value to which the key had been mapped in this hashtable, or
     *         <code>0x80000000</code> if the key did not have a mapping.
     */
    
    public final synchronized int remove(long key) {
        ListPainter tab[] = table;
        int hash;
        int index;
        index = ((hash = (new Long(key)).hashCode()) & 0x7fffffff) % tab.length;
        ListPainter e = tab[index];
        for (ListPainter _pe = null; e != null; _pe = e, e = e.next) {
            if (e.kind == hash && e.timestamp == key) {
                // A null predecessor means the match is the bucket head, so the head slot itself
                // is moved on.
                if (_pe != null)
                    _pe.next = e.next;
                else
                    tab[index] = e.next;
                count--;
                return e.flags;
            }
        }
        return 0x80000000;
    }

    /**
     * Clears this hashtable so that it contains no keys.
     */
    public final synchronized void clear() {
        ListPainter tab[] = table;
        // Only the chains are dropped; the grown capacity and the threshold are kept.
        for (int oldCapacity = tab.length; --oldCapacity >= 0;)
            tab[oldCapacity] = null;

        count = 0;
    }

    public final synchronized String toString() {
        
        return "TEMPORARY NOT SUPPORT!";
    }

    /**
     * Returns the first key holding value whose key differs from exclude, scanning buckets from
     * the last; which key wins depends on bucket layout, not insertion order.
     */
    public final synchronized long findKey(int value, long exclude) {
        ListPainter tab[] = table;
        for (int oldCapacity = tab.length; oldCapacity-- > 0;)
            for (ListPainter e = tab[oldCapacity]; e != null; e = e.next)
                if (e.flags == value && e.timestamp != exclude)
                    return e.timestamp;

        // The int sentinel widens to the long -2147483648 when no key matches.
        return 0x80000000;
    }
    
}
