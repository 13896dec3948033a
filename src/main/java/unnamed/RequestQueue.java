package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Table that keeps its keys in the order they were first put (or inserted at a position): values
 * are found by key or by position (0 is the oldest).
 */
public final class RequestQueue {
    private final Vector keys = new Vector();
    private final Hashtable values = new Hashtable();

    /** Puts value under key; a new key goes to the end, a known one keeps its place. */
    public final synchronized void put(Object key, Object value) {
        if (!this.values.containsKey(key)) {
            this.keys.addElement(key);
        }
        this.values.put(key, value);
    }

    public final void add(Object key, Object value) {
        put(key, value);
    }

    /** Puts value under a new key at the given position. */
    public final synchronized void insertAt(int index, Object key, Object value) {
        this.keys.insertElementAt(key, index);
        this.values.put(key, value);
    }

    public final synchronized Object get(Object key) {
        return this.values.get(key);
    }

    public final Object find(Object key) {
        return get(key);
    }

    /** The key at the given position. */
    public final synchronized Object get(int index) {
        return this.keys.elementAt(index);
    }

    /** The value at the given position. */
    public final synchronized Object elementAt(int index) {
        return this.values.get(this.keys.elementAt(index));
    }

    public final Object getAt(int index) {
        return elementAt(index);
    }

    public final Object peek(int index) {
        return elementAt(index);
    }

    public final synchronized boolean contains(Object key) {
        return this.values.containsKey(key);
    }

    public final synchronized Object remove(Object key) {
        this.keys.removeElement(key);
        return this.values.remove(key);
    }

    public final synchronized void removeAt(int index) {
        this.values.remove(this.keys.elementAt(index));
        this.keys.removeElementAt(index);
    }

    public final void removeOldest(int index) {
        removeAt(index);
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
}
