// Stand-in for JSR-75's javax.microedition.pim.Contact (absent from MicroEmulator).
package javax.microedition.pim;

public interface Contact extends PIMItem {

    int FORMATTED_NAME = 105;

    int TEL = 115;
}
