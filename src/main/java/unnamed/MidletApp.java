package unnamed;

/**
 * Hash table from long keys to long values (the privacy settings of PrivacyRequest); its
 * entries are TimeFormat nodes: tag is the hash, lastUpdate the key, timestamp the value.
 */
public final class MidletApp {
    private TimeFormat[] table = new TimeFormat[11];

    public final synchronized void put(long key, long value) {
        int hash = (int) (key ^ key >>> 32);
        int index = (hash & 0x7FFFFFFF) % this.table.length;
        for (TimeFormat e = this.table[index]; e != null; e = e.previous) {
            if (e.lastUpdate == key) {
                e.timestamp = value;
                return;
            }
        }
        TimeFormat e = new TimeFormat(this);
        e.tag = hash;
        e.lastUpdate = key;
        e.timestamp = value;
        e.previous = this.table[index];
        this.table[index] = e;
    }

    /** The value of key, Long.MIN_VALUE when there is none. */
    public final synchronized long get(long key) {
        int hash = (int) (key ^ key >>> 32);
        for (TimeFormat e = this.table[(hash & 0x7FFFFFFF) % this.table.length]; e != null; e = e.previous) {
            if (e.lastUpdate == key) {
                return e.timestamp;
            }
        }
        return Long.MIN_VALUE;
    }

    public final synchronized HashEnumerator keys() {
        return new HashEnumerator(this.table, true);
    }
}
