/*
 * Enumerates a LongVector's values in index order as Long objects, reading its size and elements
 * fields directly; nextElement checks and reads while holding the vector's lock.
 */
package unnamed;

import java.util.Enumeration;
import java.util.NoSuchElementException;

public final class VectorEnumerator implements Enumeration {
    private LongVector vector;
    private int index;

    public final boolean hasMoreElements() {
	return this.index < this.vector.size;
    }

    public final Object nextElement() {
	synchronized (this.vector) {
	    if (this.index < this.vector.size) {
		return new Long(this.vector.elements[this.index++]);
	    }
	}
	throw new NoSuchElementException("VectorEnumerator");
    }

    VectorEnumerator(LongVector vector) {
	this.vector = vector;
	this.index = 0;
    }
}
