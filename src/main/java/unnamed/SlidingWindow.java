/*
 * writeByte and copyMatch append decoded bytes, fillFrom appends stored bytes read straight from a
 * BitReader, and readInto drains the oldest pending bytes to the caller. writePos is the next
 * write index modulo 32768. filled counts bytes written but not yet drained. Callers must drain
 * with readInto before filled would pass 32768, or InvalidStateException is thrown.
 */
package unnamed;

/**
 * 32768-byte circular buffer used during DEFLATE decoding.
 */
final class SlidingWindow {
    private byte[] buffer;
    private int writePos;
    private int filled;

    public SlidingWindow() {
        this.buffer = new byte[32768];
        this.writePos = 0;
        this.filled = 0;
    }

    // write one literal byte
    public final void writeByte(int literal) {
        // The post-increment compares before adding, so the throw comes when filled already equals
        // 32768.
        if (this.filled++ == 32768) {
            throw new InvalidStateException("Window full");
        }

        this.buffer[this.writePos++] = (byte)literal;
        // Masking with 32767 wraps index 32768 back to 0.
        this.writePos &= 32767;
    }

    // copy <length> bytes from <distance> back
    // the first branch handles copies that do not wrap around the buffer end
    public final void copyMatch(int length, int distance) {
        if ((this.filled += length) > 32768) {
            throw new InvalidStateException("Window full");
        }

        // The source index wraps backwards: writePos 10 with distance 20 gives (10 - 20) & 32767 =
        // 32758.
        int src = this.writePos - distance & 32767;
        int space = 32768 - length;

        // If both indices sit at or below 32768 - length, neither reaches the buffer end during
        // the copy, so no masking is needed.
        if (src <= space && this.writePos < space) {
            // With length above distance the source overlaps bytes being written, so it copies
            // byte by byte: distance 1 with length 5 repeats the last byte five times.
            if (length <= distance) {
                System.arraycopy(this.buffer, src, this.buffer, this.writePos, length);
                this.writePos += length;
            } else {
                while (length-- > 0) {
                    this.buffer[this.writePos++] = this.buffer[src++];
                }
            }
        } else {
            // The slow path masks both indices after every byte, so either one can wrap.
            for (; length-- > 0; src &= 32767) {
                this.buffer[this.writePos++] = this.buffer[src++];
                this.writePos &= 32767;
            }
        }
    }

    // pull up to <limit> raw bytes out of the input stream
    public final int fillFrom(BitReader input, int limit) {
        // The limit is capped by the caller's request, the free space and the input's available
        // bytes.
        limit = Math.min(Math.min(limit, 32768 - this.filled), input.getAvailableBytes());
        int room = 32768 - this.writePos;
        int got;

        if (limit > room) {
            // The copy is split at the buffer end, and the part at index 0 is read only if the
            // first part came in whole.
            if ((got = input.copyBytes(this.buffer, this.writePos, room)) == room) {
                got += input.copyBytes(this.buffer, 0, limit - room);
            }
        } else {
            got = input.copyBytes(this.buffer, this.writePos, limit);
        }

        this.writePos = this.writePos + got & 32767;
        this.filled += got;
        return got;
    }

    public final int getFreeSpace() {
        return 32768 - this.filled;
    }

    public final int getFilled() {
        return this.filled;
    }

    // dump window contents into the output buffer
    public final int readInto(byte[] output, int offset, int length) {
        int start = this.writePos;

        if (length > this.filled) {
            length = this.filled;
        } else {
            // start is the index just past the last byte to copy. With writePos 100, filled 50 and
            // length 20, start is 70, so the oldest bytes 50..69 go out. A length above filled
            // drains everything up to writePos.
            start = this.writePos - this.filled + length & 32767;
        }

        int total = length;
        int born;
        // A positive born means the range wraps. With start 5 and length 8, born is 3, so bytes
        // 32765..32767 are copied first, then 0..4.
        if ((born = length - start) > 0) {
            System.arraycopy(this.buffer, 32768 - born, output, offset, born);
            offset += born;
            length = start;
        }

        System.arraycopy(this.buffer, start - length, output, offset, length);
        this.filled -= total;
        if (this.filled < 0) {
            throw new InvalidStateException();
        } else {
            return total;
        }
    }
}
