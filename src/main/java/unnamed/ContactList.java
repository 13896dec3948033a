package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Table with long keys that keeps its entries in order: appended, or inserted at a position.
 * An int argument is a position (get, getAt, removeAt); a key is passed as a long.
 */
public final class ContactList {
    private final Vector keys = new Vector();
    private final Hashtable values = new Hashtable();

    /** Puts value under key; a new key goes to the end, a known one keeps its place. */
    public final synchronized void put(long key, Object value) {
        Long k = new Long(key);
        if (!this.values.containsKey(k)) {
            this.keys.addElement(k);
        }
        this.values.put(k, value);
    }

    public final void add(long key, Object value) {
        put(key, value);
    }

    /** Puts value under a new key at the given position. */
    public final synchronized void insertAt(int index, long key, Object value) {
        Long k = new Long(key);
        this.keys.insertElementAt(k, index);
        this.values.put(k, value);
    }

    public final synchronized Object get(long key) {
        return this.values.get(new Long(key));
    }

    public final Object lookup(long key) {
        return get(key);
    }

    public final Object findContact(long key) {
        return get(key);
    }

    public final synchronized Object get(int index) {
        return this.values.get(this.keys.elementAt(index));
    }

    public final Object getAt(int index) {
        return get(index);
    }

    public final Object getContact(int index) {
        return get(index);
    }

    public final synchronized long keyAt(int index) {
        return ((Long) this.keys.elementAt(index)).longValue();
    }

    public final synchronized boolean containsKey(long key) {
        return this.values.containsKey(new Long(key));
    }

    public final synchronized Object remove(long key) {
        Long k = new Long(key);
        this.keys.removeElement(k);
        return this.values.remove(k);
    }

    public final Object removeKey(long key) {
        return remove(key);
    }

    public final synchronized void removeAt(int index) {
        this.values.remove(this.keys.elementAt(index));
        this.keys.removeElementAt(index);
    }

    public final synchronized void clear() {
        this.keys.removeAllElements();
        this.values.clear();
    }

    public final int size() {
        return this.keys.size();
    }

    public final boolean isEmpty() {
        return this.keys.isEmpty();
    }

    /** True while the list has no entries yet. */
    public final boolean isLoading() {
        return isEmpty();
    }
}
