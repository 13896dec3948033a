package unnamed;

import java.util.NoSuchElementException;

/**
 * The LongHashtable enumerator: walks the buckets from the last index down, following each
 * chain, and yields the keys (nextElement boxes them as Long) or the values.
 */
public final class CipherHelper implements LongIterator {
    private final CacheNode[] buckets;
    private final boolean keys;
    private int index;
    private CacheNode entry;

    CipherHelper(CacheNode[] buckets, boolean keys) {
        this.buckets = buckets;
        this.keys = keys;
        this.index = buckets.length;
    }

    public final boolean hasMoreElements() {
        while (this.entry == null && this.index > 0) {
            this.entry = this.buckets[--this.index];
        }
        return this.entry != null;
    }

    private CacheNode next() {
        if (!hasMoreElements()) {
            throw new NoSuchElementException("LongHashtable");
        }
        CacheNode e = this.entry;
        this.entry = e.next;
        return e;
    }

    public final Object nextElement() {
        CacheNode e = next();
        return this.keys ? new Long(e.key) : e.value;
    }

    public final long nextKey() {
        return next().key;
    }
}
