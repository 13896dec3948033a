package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Stack;

/**
 * Writes a notification service message into buffer, in the form ElementSource reads: each
 * element is a type byte, a name and its value. Types: 0 boolean, 1 null string, 4 short, 5 int,
 * 6 integer, 7 unsigned int, 8 long, 10 string, 11 text, 13 label; 14 starts an element (15 a
 * nested group, 16 an array of nameless items) that an END (-2) element of the same name closes.
 * Numbers are big-endian; names and strings are a 2-byte length and UTF-8 bytes.
 */
public final class MessageWriter {
    static final byte END = -2;

    final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private final Stack open = new Stack();

    /** Opens an element; finish closes it. */
    public final void startElement(String name) {
        writeFieldHeader((byte) 14, name);
        this.open.push(name);
    }

    public final void writeName(String field, String value) {
        writeText((byte) 11, field, value);
    }

    public final void writeString(String field, String value) {
        writeText((byte) 10, field, value);
    }

    private void writeText(byte type, String field, String value) {
        if (value == null) {
            writeFieldHeader((byte) 1, field);
        } else {
            writeFieldHeader(type, field);
            writeUtf(value);
        }
    }

    public final void writeBoolean(String field, boolean value) {
        writeFieldHeader((byte) 0, field);
        this.buffer.write(value ? 1 : 0);
    }

    public final void writeInt(String field, int value) {
        writeFieldHeader((byte) 5, field);
        writeIntValue(value);
    }

    public final void writeLong(String field, long value) {
        writeFieldHeader((byte) 8, field);
        writeNumber(value, 8);
    }

    /** The type and name of an element whose value the caller writes next. */
    public final void writeFieldHeader(byte type, String field) {
        this.buffer.write(type);
        writeUtf(field);
    }

    public final void writeIntValue(int value) {
        writeNumber(value, 4);
    }

    private void writeNumber(long value, int bytes) {
        for (int i = bytes - 1; i >= 0; i--) {
            this.buffer.write((int) (value >>> (8 * i)));
        }
    }

    private void writeUtf(String text) {
        byte[] bytes;
        try {
            bytes = text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            bytes = text.getBytes();
        }
        writeNumber(bytes.length, 2);
        this.buffer.write(bytes, 0, bytes.length);
    }

    /** Closes the elements still open. */
    public final void finish() {
        while (!this.open.empty()) {
            writeFieldHeader(END, (String) this.open.pop());
        }
    }
}
