package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * Reads the elements of a notification service message (the form MessageWriter describes) as
 * DataElements. value() takes the next element; field(name) looks for the next element of that
 * name, skipping others unless strict is set. An array's items are read with it, for getArray.
 */
public final class ElementSource {
    /** When set, field() takes only the very next element. */
    public boolean strict;

    private final byte[] data;
    private final int end;
    private int pos;
    /** Element read by currentField and not yet taken by value(). */
    private DataElement current;
    /** Items of the last array read. */
    private Vector items = new Vector();

    public ElementSource(byte[] data, int offset, int length) {
        this.data = data;
        this.pos = offset;
        this.end = offset + length;
    }

    private static boolean isGroup(int type) {
        return type >= 14 && type <= 16;
    }

    private long readNumber(int bytes) {
        if (this.pos + bytes > this.end) {
            throw new ElementException("message ends inside an element");
        }
        long value = 0;
        for (int i = 0; i < bytes; i++) {
            value = value << 8 | (this.data[this.pos++] & 0xFF);
        }
        return value;
    }

    private String readUtf() {
        int length = (int) readNumber(2);
        if (this.pos + length > this.end) {
            throw new ElementException("message ends inside an element");
        }
        this.pos += length;
        try {
            return new String(this.data, this.pos - length, length, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new String(this.data, this.pos - length, length);
        }
    }

    private DataElement next() {
        DataElement e = new DataElement(this);
        e.setType((byte) readNumber(1));
        e.name = readUtf();
        switch (e.type) {
            case 0:
                e.longValue = readNumber(1);
                break;
            case 4:
                e.longValue = (short) readNumber(2);
                break;
            case 5:
            case 6:
            case 7:
                e.longValue = (int) readNumber(4);
                break;
            case 8:
                e.longValue = readNumber(8);
                break;
            case 10:
            case 11:
            case 13:
                e.stringValue = readUtf();
                break;
            default:
                if (e.type != 1 && e.type != MessageWriter.END && !isGroup(e.type)) {
                    throw new ElementException("unknown element type " + e.type);
                }
        }
        return e;
    }

    /** Drops an element that was looked at and not taken, with its group. */
    private void drop() {
        if (this.current != null && isGroup(this.current.type)) {
            this.current = null;
            endGroup();
        }
        this.current = null;
    }

    private DataElement take(DataElement e) {
        if (e.type == 16) {
            this.items = new Vector();
            DataElement item;
            while ((item = next()).type != MessageWriter.END) {
                this.items.addElement(item);
            }
            e.arrayType = this.items.isEmpty() ? -1 : ((DataElement) this.items.elementAt(0)).type;
        }
        return e;
    }

    /** True when the current group (or the message) has no more elements. */
    public final boolean isAtEnd() {
        drop();
        return this.pos >= this.end || this.data[this.pos] == MessageWriter.END;
    }

    /** The next element, to look at its name; value() then takes it, any other call skips it. */
    public final DataElement currentField() {
        drop();
        this.current = next();
        return this.current;
    }

    public final DataElement value() {
        DataElement e = this.current != null ? this.current : next();
        this.current = null;
        return take(e);
    }

    public final DataElement field(String name) {
        return field(name, -1);
    }

    /** The next element with this name and type (-1 for any type); 14 enters an element, -2 leaves it. */
    public final DataElement field(String name, int type) {
        drop();
        while (true) {
            DataElement e = next();
            if (name.equals(e.name) && (type == -1 || e.type == type)) {
                return take(e);
            }
            if (this.strict || e.type == MessageWriter.END) {
                throw new ElementException("'" + name + "' expected, got '" + e.name + "'");
            }
            if (isGroup(e.type)) {
                endGroup();
            }
        }
    }

    /** Enters the next element, which must be a group of the given type. */
    public final void startGroup(int type) {
        drop();
        DataElement e = next();
        if (e.type != type) {
            throw new ElementException("group of type " + type + " expected, got " + e.type);
        }
    }

    /** Skips what is left of the current group, and its end. */
    public final void endGroup() {
        drop();
        int depth = 0;
        while (true) {
            DataElement e = next();
            if (isGroup(e.type)) {
                depth++;
            } else if (e.type == MessageWriter.END && depth-- == 0) {
                return;
            }
        }
    }

    /** The items of the array just read, as String[] for string types, else as long[]. */
    final Object readArray(byte type) {
        int n = this.items.size();
        boolean text = type == 10 || type == 11 || type == 13;
        String[] strings = new String[text ? n : 0];
        long[] numbers = new long[text ? 0 : n];
        for (int i = 0; i < n; i++) {
            DataElement e = (DataElement) this.items.elementAt(i);
            if (e.type != type) {
                throw new ElementException("array item of type " + type + " expected, got " + e.type);
            }
            if (text) {
                strings[i] = e.stringValue;
            } else {
                numbers[i] = e.longValue;
            }
        }
        return text ? (Object) strings : numbers;
    }
}
