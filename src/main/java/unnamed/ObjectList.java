/*
 * Append-only growable array of objects with a starting capacity of 6; get and size read the
 * backing array and the count directly.
 */
package unnamed;

public final class ObjectList {
    private Object[] elements = new Object[6];
    private int size;

    public final void add(Object o) {
	if (this.size + 1 > this.elements.length) {
	    // Grows by half plus one: 6 becomes 10, then 16, then 25.
	    int newCapacity = (this.elements.length * 3 >> 1) + 1;
	    if (newCapacity < this.size + 1) {
		newCapacity = this.size + 1;
	    }
	  
	    Object[] newElements = new Object[newCapacity];

	    System.arraycopy(this.elements, 0, newElements, 0, this.size);
	    this.elements = newElements;
	}
	
	this.elements[this.size++] = o;
    }

    public final Object get(int index) {
	return this.elements[index];
    }

    public final int size() {
	return this.size;
    }    

    public ObjectList() {
	this(6);
    }

    private ObjectList(int capacity) {
    }
}
