// Stand-in for JSR-75's javax.microedition.pim.PIMItem (absent from MicroEmulator).
package javax.microedition.pim;

public interface PIMItem {

    /** The index-th value of a string field; IndexOutOfBoundsException if there is none. */
    String getString(int field, int index);
}
