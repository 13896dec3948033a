// Stand-in for JSR-75's javax.microedition.pim.PIM (absent from MicroEmulator): the phone book from a text file.
package javax.microedition.pim;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * The emulated phone has one contact list, "Phone", read from a text file: the path in the system
 * property phone.phonebook, else $user.home/.microemulator/phonebook.txt. The file is UTF-8, one
 * contact a line as "name;number" (further ";number" parts are more numbers of the same contact);
 * empty lines and lines starting with # are skipped. A missing file is an empty phone book. The
 * file is read again by every items() call.
 */
public class PIM {
    public static final int CONTACT_LIST = 1;

    public static final int READ_ONLY = 1;

    private static final String LIST_NAME = "Phone";
    private static PIM instance;

    private PIM() {
    }

    public static synchronized PIM getInstance() {
        if (instance == null) {
            instance = new PIM();
        }
        return instance;
    }

    /** The names of the lists of this type: "Phone" for contacts, none for events and to-dos. */
    public String[] listPIMLists(int type) {
        if (type == CONTACT_LIST) {
            return new String[] {LIST_NAME};
        }
        if (type == 2 || type == 3) {
            return new String[0];
        }
        throw new IllegalArgumentException("Unknown list type " + type);
    }

    public PIMList openPIMList(int type, int mode, String name) throws PIMException {
        if (type != CONTACT_LIST || !LIST_NAME.equals(name)) {
            throw new PIMException("No list " + name + " of type " + type);
        }
        return new PhoneBook(file());
    }

    private static File file() {
        String path = System.getProperty("phone.phonebook");
        if (path == null || path.length() == 0) {
            path = System.getProperty("user.home") + "/.microemulator/phonebook.txt";
        }
        return new File(path);
    }

    /** The contact list of the phone-book file. */
    private static final class PhoneBook implements PIMList {
        private final File file;

        PhoneBook(File file) {
            this.file = file;
        }

        public java.util.Enumeration items() throws PIMException {
            Vector contacts = new Vector();
            if (!file.exists()) {
                return contacts.elements();
            }
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
                try {
                    String line;
                    while ((line = in.readLine()) != null) {
                        line = line.trim();
                        if (line.length() > 0 && !line.startsWith("#")) {
                            contacts.addElement(new Entry(line));
                        }
                    }
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                throw new PIMException("Cannot read " + file + ": " + e.getMessage());
            }
            return contacts.elements();
        }

        public void close() {
        }
    }

    /** One line of the phone-book file: name;number[;number...]. */
    private static final class Entry implements Contact {
        private final Vector names = new Vector();
        private final Vector numbers = new Vector();

        Entry(String line) {
            int start = 0;
            while (start <= line.length()) {
                int end = line.indexOf(';', start);
                if (end < 0) {
                    end = line.length();
                }
                String part = line.substring(start, end).trim();
                if (part.length() > 0) {
                    (start == 0 ? names : numbers).addElement(part);
                }
                start = end + 1;
            }
        }

        public String getString(int field, int index) {
            Vector values;
            if (field == FORMATTED_NAME) {
                values = names;
            } else if (field == TEL) {
                values = numbers;
            } else {
                throw new IllegalArgumentException("Unsupported field " + field);
            }
            if (index < 0 || index >= values.size()) {
                throw new IndexOutOfBoundsException("No value " + index + " of field " + field);
            }
            return (String) values.elementAt(index);
        }
    }
}
