/*
 * Keeps longs in the array elements, whose first size entries are in use; the array doubles when
 * full, so capacity goes 8, 16, 32 as values are added.
 */
package unnamed;

/**
 * Growable list of longs.
 */
public class LongVector {
    long[] elements = new long[8];
    int size;

    public final synchronized void add(long value) {
        if (this.size == this.elements.length) {
            long[] grown = new long[this.size * 2];
            System.arraycopy(this.elements, 0, grown, 0, this.size);
            this.elements = grown;
        }
        this.elements[this.size++] = value;
    }

    public final synchronized long get(int index) {
        // Only the upper bound is checked here; a negative index fails on the array access itself.
        if (index >= this.size) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        return this.elements[index];
    }

    public final int size() {
        return this.size;
    }
}
