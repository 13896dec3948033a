// Stand-in for the phone's com.nokia.mid.s40.codec.DataEncoder (typed message encoder for localmsg services).
package com.nokia.mid.s40.codec;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Stack;

/**
 * Writes a typed, named element stream. Only the "Conv-BEB" format is known. The bytes are:
 * <pre>
 * message := element*
 * element := type:u8  name:UTF  payload          (UTF as DataOutputStream.writeUTF)
 *   type 0          payload = u8, 1 for true, 0 for false
 *   types 1..9      payload = s64 big endian (every integer type, whatever its range)
 *   types 10..13    payload = UTF
 *   types 14..16    payload = element* END         (14 struct, 15 group, 16 list)
 * END     := u8 0xFF
 * </pre>
 * DataDecoder reads the same stream, and the emulator-side localmsg services speak it.
 */
public class DataEncoder {
    static final String FORMAT = "Conv-BEB";
    static final int END = 0xFF;

    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);
    /** types of the open groups, innermost on top */
    private final Stack open = new Stack();

    public DataEncoder(String format) throws IOException {
        checkFormat(format);
    }

    static void checkFormat(String format) throws IOException {
        if (!FORMAT.equals(format)) {
            throw new IOException("Unsupported data format: " + format);
        }
    }

    /** Opens a struct (14), group (15) or list (16). */
    public void putStart(int type, String name) throws IOException {
        checkType(type, 14, 16);
        header(type, name);
        open.push(new Integer(type));
    }

    /** Closes the innermost open struct, group or list, which must be of this type. */
    public void putEnd(int type, String name) throws IOException {
        if (open.isEmpty() || ((Integer) open.peek()).intValue() != type) {
            throw new IOException("No open element of type " + type + " to end: " + name);
        }
        open.pop();
        out.writeByte(END);
    }

    /** A string element, types 10 to 13. */
    public void put(int type, String name, String value) throws IOException {
        checkType(type, 10, 13);
        header(type, name);
        out.writeUTF(value);
    }

    /** An integer element, types 1 to 9. */
    public void put(int type, String name, long value) throws IOException {
        checkType(type, 1, 9);
        header(type, name);
        out.writeLong(value);
    }

    /** A boolean element, type 0. */
    public void put(int type, String name, boolean value) throws IOException {
        checkType(type, 0, 0);
        header(type, name);
        out.writeByte(value ? 1 : 0);
    }

    /** The encoded bytes; every started element must have been ended. */
    public byte[] getData() throws IOException {
        if (!open.isEmpty()) {
            throw new IOException(open.size() + " element(s) not ended");
        }
        out.flush();
        return bytes.toByteArray();
    }

    private void header(int type, String name) throws IOException {
        out.writeByte(type);
        out.writeUTF(name == null ? "" : name);
    }

    private static void checkType(int type, int low, int high) {
        if (type < low || type > high) {
            throw new IllegalArgumentException("Type " + type + " does not fit this value");
        }
    }
}
