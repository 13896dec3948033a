/*
 * Hashes a byte stream in 64-byte blocks. The constructor and update feed bytes into block, and
 * each full block runs transform, which mixes it into the four state words. digest pads the stream
 * through the same update path and then reads the state out as 16 bytes. This changes count and
 * state, so it comes after the last update.
 */
package unnamed;

/**
 * MD5 message digest (RFC 1321).
 */
public final class Md5Digest {
    private static final int[] SHIFT = {7, 12, 17, 22, 5, 9, 14, 20, 4, 11, 16, 23, 6, 10, 15, 21};
    private static final int[] SINE = new int[64];

    static {
        for (int i = 0; i < 64; i++) {
            // The cast goes through long because values at or above 2^31 would clamp in a direct
            // double-to-int cast; through long they wrap to the same 32 bits.
            SINE[i] = (int) (long) (Math.abs(Math.sin(i + 1)) * 4294967296.0);
        }
    }

    private final int[] state = {0x67452301, 0xefcdab89, 0x98badcfe, 0x10325476};
    private final byte[] block = new byte[64];
    private long count;

    /** data, when not null, is the first input. */
    public Md5Digest(byte[] data) {
        if (data != null) {
            update(data);
        }
    }

    public final void update(byte[] data) {
        update(data, 0, data.length);
    }

    private void update(byte[] data, int offset, int length) {
        for (int i = 0; i < length; i++) {
            // count & 63 is the byte's place in the current block, so transform runs each time
            // count reaches a multiple of 64.
            this.block[(int) (this.count++ & 63)] = data[offset + i];
            if ((this.count & 63) == 0) {
                transform();
            }
        }
    }

    /** The 16-byte digest of everything given so far. */
    public final byte[] digest() {
        // The bit length is taken before the padding bytes raise count.
        long bits = this.count << 3;
        // The pad size brings count to 56 mod 64, leaving room for the 8 length bytes: at count 3
        // it is 52 + 1 = 53, and 3 + 53 + 8 = 64; at count 56 it is 63 + 1 = 64, giving 128.
        byte[] padding = new byte[(int) ((119 - (this.count & 63)) & 63) + 1];
        padding[0] = (byte) 0x80;
        update(padding, 0, padding.length);
        byte[] length = new byte[8];
        for (int i = 0; i < 8; i++) {
            length[i] = (byte) (bits >>> (8 * i));
        }
        update(length, 0, 8);
        byte[] out = new byte[16];
        for (int i = 0; i < 16; i++) {
            out[i] = (byte) (this.state[i >> 2] >>> (8 * (i & 3)));
        }
        return out;
    }

    private void transform() {
        int[] x = new int[16];
        for (int i = 0; i < 64; i++) {
            // Each 32-bit word is built from four bytes, lowest byte first.
            x[i >> 2] |= (this.block[i] & 0xFF) << (8 * (i & 3));
        }
        int a = this.state[0];
        int b = this.state[1];
        int c = this.state[2];
        int d = this.state[3];
        for (int i = 0; i < 64; i++) {
            int f;
            int k;
            if (i < 16) {
                f = (b & c) | (~b & d);
                k = i;
            } else if (i < 32) {
                f = (b & d) | (c & ~d);
                k = (5 * i + 1) & 15;
            } else if (i < 48) {
                f = b ^ c ^ d;
                k = (3 * i + 5) & 15;
            } else {
                f = c ^ (b | ~d);
                k = (7 * i) & 15;
            }
            int sum = a + f + SINE[i] + x[k];
            // Each 16-step round has its own group of four shifts, cycled by i & 3: at step 21 the
            // index is 4 | 1 = 5.
            int s = SHIFT[(i >> 4) << 2 | (i & 3)];
            a = d;
            d = c;
            c = b;
            b += sum << s | sum >>> (32 - s);
        }
        this.state[0] += a;
        this.state[1] += b;
        this.state[2] += c;
        this.state[3] += d;
    }

    /** The bytes as lower-case hex, two digits each. */
    public static String toHex(byte[] data) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            // The shift sign-extends negative bytes and the & 15 trims that away: byte 0xFF gives
            // 'f' twice.
            sb.append("0123456789abcdef".charAt(data[i] >> 4 & 15)).append("0123456789abcdef".charAt(data[i] & 15));
        }
        return sb.toString();
    }
}
