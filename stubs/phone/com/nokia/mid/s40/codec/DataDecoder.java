// Stand-in for the phone's com.nokia.mid.s40.codec.DataDecoder (typed message decoder for localmsg services).
package com.nokia.mid.s40.codec;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads, in order, the element stream written by DataEncoder (the format is described there).
 * Each getter expects the next element to have the given type; otherwise, or past the end of the
 * data, it throws IllegalStateException and leaves the position unchanged, so a caller may try
 * another getter (for example getEnd after a failed getStart ends a list).
 */
public class DataDecoder {
    private final byte[] data;
    private final int limit;
    private int pos;

    public DataDecoder(String format, byte[] data, int off, int len) throws IOException {
        DataEncoder.checkFormat(format);
        if (data == null || off < 0 || len < 0 || off + len > data.length) {
            throw new IOException("No data to decode");
        }
        this.data = data;
        this.pos = off;
        this.limit = off + len;
    }

    /** Enters the next element, a struct, group or list of this type. */
    public void getStart(int type) {
        pos = skipHeader(type);
    }

    /** Leaves the current struct, group or list. */
    public void getEnd(int type) {
        if (pos >= limit || (data[pos] & 0xFF) != DataEncoder.END) {
            throw new IllegalStateException("Expected the end of type " + type + " at " + pos);
        }
        pos++;
    }

    /** The value of the next element, a string of this type (10 to 13). */
    public String getString(int type) {
        int p = skipHeader(type);
        String value = readUTF(p);
        pos = p + 2 + utfLength(p);
        return value;
    }

    /** The value of the next element, an integer of this type (1 to 9). */
    public long getInteger(int type) {
        int p = skipHeader(type);
        need(p, 8);
        long value = 0;
        for (int i = 0; i < 8; i++) {
            value = (value << 8) | (data[p + i] & 0xFF);
        }
        pos = p + 8;
        return value;
    }

    /** The value of the next element, a boolean (type 0). */
    public boolean getBoolean() {
        int p = skipHeader(0);
        need(p, 1);
        pos = p + 1;
        return data[p] != 0;
    }

    /** The name of the next element without reading it; null at an end or after the last element. */
    public String getName() {
        if (pos >= limit || (data[pos] & 0xFF) == DataEncoder.END) {
            return null;
        }
        return readUTF(pos + 1);
    }

    /** Checks the type of the next element and returns the position of its payload. */
    private int skipHeader(int type) {
        if (pos >= limit) {
            throw new IllegalStateException("No more data, expected type " + type);
        }
        int found = data[pos] & 0xFF;
        if (found != type) {
            throw new IllegalStateException("Expected type " + type + ", found " + found + " at " + pos);
        }
        return pos + 1 + 2 + utfLength(pos + 1);
    }

    private int utfLength(int p) {
        need(p, 2);
        return ((data[p] & 0xFF) << 8) | (data[p + 1] & 0xFF);
    }

    private String readUTF(int p) {
        need(p, 2 + utfLength(p));
        try {
            return new DataInputStream(new ByteArrayInputStream(data, p, limit - p)).readUTF();
        } catch (IOException e) {
            throw new IllegalStateException("Bad string at " + p + ": " + e);
        }
    }

    private void need(int p, int n) {
        if (p + n > limit) {
            throw new IllegalStateException("Data ends inside an element at " + p);
        }
    }
}
