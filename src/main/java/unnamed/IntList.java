/*
 * Holds ints in an array that doubles when full; clear only resets the count, so the array is
 * reused.
 */
package unnamed;

/**
 * Growable list of ints.
 */
final class IntList {
    int[] values = new int[8];
    int size;

    final void add(int value) {
        if (this.size == this.values.length) {
            // Doubling from 8 gives 16 on the ninth add.
            int[] grown = new int[this.size * 2];
            System.arraycopy(this.values, 0, grown, 0, this.size);
            this.values = grown;
        }
        this.values[this.size++] = value;
    }

    final int get(int index) {
        if (index >= this.size) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        return this.values[index];
    }

    final int size() {
        return this.size;
    }

    final void clear() {
        this.size = 0;
    }
}
