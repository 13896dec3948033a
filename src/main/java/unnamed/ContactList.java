package unnamed;

/**
 * Table with long keys that keeps its entries in order: appended, or inserted at a position.
 * An int argument is a position (get, getAt, removeAt); a key is passed as a long. The entries
 * stand in a RequestQueue under Long keys.
 */
public final class ContactList {
    private final RequestQueue table = new RequestQueue();

    /** Puts value under key; a new key goes to the end, a known one keeps its place. */
    public final synchronized void put(long key, Object value) {
        this.table.put(new Long(key), value);
    }

    public final void add(long key, Object value) {
        put(key, value);
    }

    /** Puts value under a new key at the given position. */
    public final synchronized void insertAt(int index, long key, Object value) {
        this.table.insertAt(index, new Long(key), value);
    }

    public final synchronized Object get(long key) {
        return this.table.get(new Long(key));
    }

    public final Object lookup(long key) {
        return get(key);
    }

    public final Object findContact(long key) {
        return get(key);
    }

    public final synchronized Object get(int index) {
        return this.table.elementAt(index);
    }

    public final Object getAt(int index) {
        return get(index);
    }

    public final Object getContact(int index) {
        return get(index);
    }

    public final synchronized long keyAt(int index) {
        return ((Long) this.table.get(index)).longValue();
    }

    public final synchronized boolean containsKey(long key) {
        return this.table.contains(new Long(key));
    }

    public final synchronized Object remove(long key) {
        return this.table.remove(new Long(key));
    }

    public final Object removeKey(long key) {
        return remove(key);
    }

    public final synchronized void removeAt(int index) {
        this.table.removeAt(index);
    }

    public final synchronized void clear() {
        this.table.clear();
    }

    public final int size() {
        return this.table.size();
    }

    public final boolean isEmpty() {
        return this.table.isEmpty();
    }

    /** True while the list has no entries yet. */
    public final boolean isLoading() {
        return isEmpty();
    }
}
