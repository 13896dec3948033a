// Stand-in for the phone's local services: reads one request (DataEncoder format) into a tree (emulator side).
package org.microemu.cldc.localmsg;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * One element of a message in the format of com.nokia.mid.s40.codec.DataEncoder: a type, a name and
 * a value (number, text or flag), or children for types 14 to 16. The services look fields up by
 * name, so the order of the request fields does not matter to them.
 */
final class Element {
    int type;
    String name;
    long number;
    String text;
    boolean flag;
    final Vector children = new Vector();

    /** The whole message as the children of a nameless struct. */
    static Element parse(byte[] data) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        Element root = new Element();
        root.type = 14;
        root.name = "";
        readChildren(in, root, true);
        return root;
    }

    private static void readChildren(DataInputStream in, Element parent, boolean top) throws IOException {
        while (true) {
            int type = in.read();
            if (type == -1) {
                if (top) {
                    return;
                }
                throw new IOException("Message ends inside " + parent.name);
            }
            if (type == 0xFF) {
                if (top) {
                    throw new IOException("End without a start");
                }
                return;
            }
            Element e = new Element();
            e.type = type;
            e.name = in.readUTF();
            if (type == 0) {
                e.flag = in.readUnsignedByte() != 0;
            } else if (type <= 9) {
                e.number = in.readLong();
            } else if (type <= 13) {
                e.text = in.readUTF();
            } else if (type <= 16) {
                readChildren(in, e, false);
            } else {
                throw new IOException("Unknown element type " + type);
            }
            parent.children.addElement(e);
        }
    }

    /** The first child with this name, or null. */
    Element child(String childName) {
        for (int i = 0; i < children.size(); i++) {
            Element e = (Element) children.elementAt(i);
            if (e.name.equals(childName)) {
                return e;
            }
        }
        return null;
    }

    /** The first child that is a struct, or null. */
    Element firstStruct() {
        for (int i = 0; i < children.size(); i++) {
            Element e = (Element) children.elementAt(i);
            if (e.type == 14) {
                return e;
            }
        }
        return null;
    }

    String text(String childName, String otherwise) {
        Element e = child(childName);
        return e == null || e.text == null ? otherwise : e.text;
    }

    long number(String childName, long otherwise) {
        Element e = child(childName);
        return e == null || e.type < 1 || e.type > 9 ? otherwise : e.number;
    }
}
