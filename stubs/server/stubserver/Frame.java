package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

/**
 * One frame of the chat and upload sockets (PROTOCOL.md section 3): a little-endian header with
 * an XOR checksum, then the body. Client frames have a 23-byte header (msgType 1), 36 (msgType 2,
 * with destination and global id) or 27 (msgType 3, with a return code); the frames this server
 * writes are 27 bytes (msgType 1 or 3, return code always present) or 36 (msgType 2).
 */
final class Frame {
    static final int CHECK_XOR = 0x6CE7DAA0;
    static final int MAX_BODY = 1048576;

    int version = 1;
    int checksum;
    int ack;
    int msgType;
    int seqId;
    int sourceId;
    int sourceType = 3;
    int command;
    int subCmd;
    int destId;
    int destType = 3;
    long globalId;
    int returnCode;
    byte[] body = new byte[0];

    /** Reads one client frame; null at a clean end of stream. */
    static Frame read(InputStream in) throws IOException {
        byte[] sz = new byte[4];
        int got = 0;
        while (got < 4) {
            int n = in.read(sz, got, 4 - got);
            if (n < 0) {
                if (got == 0) {
                    return null;
                }
                throw new EOFException("frame size cut short");
            }
            got += n;
        }
        int size = le32(sz, 0);
        if (size < 23 || size > MAX_BODY + 36) {
            throw new IOException("bad frame size " + size);
        }
        byte[] b = new byte[size];
        System.arraycopy(sz, 0, b, 0, 4);
        readFully(in, b, 4, size - 4);
        Frame f = new Frame();
        f.version = b[4];
        f.checksum = le32(b, 5);
        f.ack = b[9];
        f.msgType = b[10];
        f.seqId = le32(b, 11);
        f.sourceId = le32(b, 15);
        f.sourceType = b[19];
        f.command = (short) ((b[20] & 0xff) | (b[21] << 8));
        f.subCmd = b[22];
        int head = 23;
        if (f.msgType == 2) {
            if (size < 36) {
                throw new IOException("routed frame too short");
            }
            f.destId = le32(b, 23);
            f.destType = b[27];
            f.globalId = le64(b, 28);
            head = 36;
        } else if (f.msgType == 3 || f.msgType == 4) {
            if (size < 27) {
                throw new IOException("status frame too short");
            }
            f.returnCode = le32(b, 23);
            head = 27;
        }
        f.body = new byte[size - head];
        System.arraycopy(b, head, f.body, 0, f.body.length);
        if (f.checksum != f.computeChecksum()) {
            throw new IOException("invalid checksum on command " + f.command);
        }
        return f;
    }

    int computeChecksum() {
        long sum = (long) ack + msgType + seqId + sourceId + sourceType + command + subCmd;
        if (msgType == 2) {
            sum += destId + destType + globalId;
        } else if (msgType == 3 || msgType == 4) {
            sum += returnCode;
        }
        return ((int) sum) ^ CHECK_XOR;
    }

    byte[] toBytes() {
        int head = msgType == 2 ? 36 : 27;
        int size = head + body.length;
        checksum = computeChecksum();
        byte[] b = new byte[size];
        put32(b, 0, size);
        b[4] = (byte) version;
        put32(b, 5, checksum);
        b[9] = (byte) ack;
        b[10] = (byte) msgType;
        put32(b, 11, seqId);
        put32(b, 15, sourceId);
        b[19] = (byte) sourceType;
        b[20] = (byte) command;
        b[21] = (byte) (command >> 8);
        b[22] = (byte) subCmd;
        if (msgType == 2) {
            put32(b, 23, destId);
            b[27] = (byte) destType;
            put64(b, 28, globalId);
        } else {
            put32(b, 23, returnCode);
        }
        System.arraycopy(body, 0, b, head, body.length);
        return b;
    }

    /** The reply to a request: same seqId, command and subCmd, msgType 3, return code 0. */
    static Frame reply(Frame req, byte[] body) {
        Frame f = new Frame();
        f.msgType = 3;
        f.seqId = req.seqId;
        f.command = req.command;
        f.subCmd = req.subCmd;
        f.returnCode = 0;
        f.body = body == null ? new byte[0] : body;
        return f;
    }

    /** A push (seqId 0, msgType 1) from the given source. */
    static Frame push(int command, int subCmd, int sourceId, byte[] body) {
        Frame f = new Frame();
        f.msgType = 1;
        f.seqId = 0;
        f.sourceId = sourceId;
        f.command = command;
        f.subCmd = subCmd;
        f.body = body == null ? new byte[0] : body;
        return f;
    }

    String bodyText() {
        return new String(body, StandardCharsets.UTF_8);
    }

    public String toString() {
        return "cmd " + command + "/" + subCmd + " type " + msgType + " seq " + seqId + " src "
                + sourceId + (msgType == 2 ? " dest " + destId + " gid " + globalId : " rc " + returnCode)
                + " body " + body.length;
    }

    /** gzip of the UTF-8 text, the encoding of every JSON body the server sends. */
    static byte[] gzip(String json) {
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            GZIPOutputStream gz = new GZIPOutputStream(bo);
            gz.write(json.getBytes(StandardCharsets.UTF_8));
            gz.close();
            return bo.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static void readFully(InputStream in, byte[] b, int off, int len) throws IOException {
        while (len > 0) {
            int n = in.read(b, off, len);
            if (n < 0) {
                throw new EOFException("frame cut short");
            }
            off += n;
            len -= n;
        }
    }

    /**
     * Reads the client's HTTP-looking preamble up to the blank line (at most 1000 bytes) and
     * answers it the way the client expects before the first frame.
     */
    static String handshake(InputStream in, OutputStream out) throws IOException {
        StringBuilder b = new StringBuilder();
        int c;
        while (b.length() < 1000 && (c = in.read()) >= 0) {
            b.append((char) c);
            if (b.length() >= 4 && b.substring(b.length() - 4).equals("\r\n\r\n")) {
                break;
            }
        }
        out.write("HTTP/1.1 200 OK\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
        out.flush();
        return b.toString();
    }

    static int le32(byte[] b, int o) {
        return (b[o] & 0xff) | (b[o + 1] & 0xff) << 8 | (b[o + 2] & 0xff) << 16 | (b[o + 3] & 0xff) << 24;
    }

    static long le64(byte[] b, int o) {
        return (le32(b, o) & 0xffffffffL) | ((long) le32(b, o + 4)) << 32;
    }

    static void put32(byte[] b, int o, int v) {
        b[o] = (byte) v;
        b[o + 1] = (byte) (v >> 8);
        b[o + 2] = (byte) (v >> 16);
        b[o + 3] = (byte) (v >> 24);
    }

    static void put64(byte[] b, int o, long v) {
        put32(b, o, (int) v);
        put32(b, o + 4, (int) (v >> 32));
    }
}
