package unnamed;

import java.util.Vector;

/**
 * A growable list of strings that can be sorted alphabetically.
 */
public final class StringList {
    private Vector items = new Vector();

    /**
     * Appends a string to this list.
     */
    public final void add(String entry) {
        this.items.addElement(entry);
    }

    /**
     * Returns the string at the given index.
     */
    public final String get(int index) {
        return (String) this.items.elementAt(index);
    }

    /**
     * Returns the number of strings in this list.
     */
    public final int size() {
        return this.items.size();
    }

    /**
     * Sorts the strings in alphabetical order using
     * a bubble sort pass over pairwise {@code compareTo} comparisons;
     * the loop terminates when a sweep completes with no inversions.
     */
    public final void sort() {
        boolean isSorted = false;
        while (!isSorted) {
            isSorted = true;
            // With 0 or 1 items the loop body never runs, so the sort ends after one sweep.
            for (int i = 0; i < this.items.size() - 1; i++) {
                String current = (String) this.items.elementAt(i);
                String next = (String) this.items.elementAt(i + 1);
                // compareTo orders by UTF-16 code units, so "Zed" sorts before "apple". A null
                // element throws NullPointerException.
                if (current.compareTo(next) > 0) {
                    this.items.setElementAt(next, i);
                    this.items.setElementAt(current, i + 1);
                    isSorted = false;
                }
            }
        }
    }
}
