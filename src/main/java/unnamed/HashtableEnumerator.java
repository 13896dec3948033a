/*
 * Walks an IntEntry bucket array from the last bucket down to the first, follows each bucket's
 * chain, and returns either keys or values as ints.
 */
package unnamed;

import java.util.NoSuchElementException;

public class HashtableEnumerator {

    IntEntry entry;
    IntEntry table[];

    int index;
    boolean isValues;

    public boolean hasMoreElements() {
        if (this.entry != null) {
            return true;
        }
        // Moves index downward and keeps the first non-null bucket in entry, so the next
        // nextElement call starts from it.
        while (index-- > 0) {
            if ((entry = table[index]) != null) {
                return true;
            }
        }

        return false;
    }

    public int nextElement() {
        if (entry == null) {
            while ((index-- > 0) && ((entry = table[index]) == null)) {
            }
        }
        if (this.entry != null) {
            IntEntry e = entry;
            entry = e.next;
            return isValues ? e.value : e.key;
        }
        // Reached once every bucket has been passed and no chain entry remains.
        throw new NoSuchElementException("HashtableEnumerator");
    }

    HashtableEnumerator(IntHashMap value0, IntEntry table0[], boolean flag) {
        table = table0;
        // the flag asks for keys; otherwise values are enumerated
        isValues = !flag;
        this.index = table0.length;
    }
}
