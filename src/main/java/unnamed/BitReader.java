package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Bit input of the inflater: bits are taken from the low end of each byte, as DEFLATE stores
 * them, and bytes are pulled from the stream as they are needed. A read failure is kept in
 * failure and seen by the caller as the end of the data.
 */
final class BitReader {
    private final InputStream in;
    private final byte[] buf = new byte[1024];
    private int pos;
    private int end;
    private int bits;
    private int bitCount;
    IOException failure;

    BitReader(InputStream in) {
        this.in = in;
    }

    private boolean fill() {
        if (this.pos < this.end) {
            return true;
        }
        this.pos = 0;
        this.end = 0;
        try {
            int n = this.in.read(this.buf, 0, this.buf.length);
            if (n > 0) {
                this.end = n;
            }
        } catch (IOException e) {
            this.failure = e;
        }
        return this.end > 0;
    }

    /** The next n bits (at most 16) without taking them, or -1 when the data ends first. */
    public final int peekBits(int n) {
        while (this.bitCount < n) {
            if (!fill()) {
                return -1;
            }
            this.bits |= (this.buf[this.pos++] & 0xFF) << this.bitCount;
            this.bitCount += 8;
        }
        return this.bits & ((1 << n) - 1);
    }

    public final void consumeBits(int n) {
        this.bits >>>= n;
        this.bitCount -= n;
    }

    public final int bitsInBuffer() {
        return this.bitCount;
    }

    /** Drops the bits up to the next byte boundary. */
    final void skipToByteBoundary() {
        consumeBits(this.bitCount & 7);
    }

    /** Whole bytes that can be copied without waiting; call at a byte boundary. */
    public final int getAvailableBytes() {
        if (this.bitCount == 0) {
            fill();
        }
        return this.end - this.pos + (this.bitCount >> 3);
    }

    /** Copies up to length bytes at a byte boundary, first those already in the bit buffer. */
    public final int copyBytes(byte[] out, int offset, int length) {
        int count = 0;
        while (this.bitCount > 0 && length > 0) {
            out[offset + count++] = (byte) this.bits;
            consumeBits(8);
            length--;
        }
        int n = Math.min(length, this.end - this.pos);
        System.arraycopy(this.buf, this.pos, out, offset + count, n);
        this.pos += n;
        return count + n;
    }
}
