package unnamed;

/**
 * Walks the keys or the values of a LongHashtable.
 */
public interface LongIterator {
    boolean hasMoreElements();

    Object nextElement();

    long nextKey();
}
