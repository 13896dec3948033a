package unnamed;

/**
 * A LongVector that entries can also be removed from.
 */
public final class LongList extends LongVector {

    public final synchronized void clear() {
        this.size = 0;
    }

    public final synchronized void removeAt(int index) {
        if (index >= this.size) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        System.arraycopy(this.elements, index + 1, this.elements, index, --this.size - index);
    }

    /** Removes the first entry equal to value, if there is one. */
    public final synchronized void removeValue(long value) {
        for (int i = 0; i < this.size; i++) {
            if (this.elements[i] == value) {
                removeAt(i);
                return;
            }
        }
    }
}
