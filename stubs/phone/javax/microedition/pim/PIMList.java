// Stand-in for JSR-75's javax.microedition.pim.PIMList (absent from MicroEmulator).
package javax.microedition.pim;

import java.util.Enumeration;

public interface PIMList {

    /** All items of the list. */
    Enumeration items() throws PIMException;

    /** Closes the list. */
    void close() throws PIMException;
}
