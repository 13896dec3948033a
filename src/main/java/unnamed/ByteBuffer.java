/*
 * Packs bytes into a fixed array: whole shorts in either byte order, raw byte ranges, and bit
 * fields gathered low-bit-first in bitBuffer, which are then handed out through readBytes. Writes
 * advance writePos and reads advance readPos over the same array. A read that drains everything
 * resets both positions to zero, so the array is reused. Pending bits reach the array only when 16
 * accumulate, through flushBits, or one byte at a time in readBytes.
 */
package unnamed;

/**
 * Fixed-size byte buffer supporting little- and big-endian short writes,
 * bit-level writes, bulk array writes and sequential reads.
 */
class ByteBuffer {
  private byte[] buffer;
  int readPos;
  int writePos;
  private int bitBuffer;
  int bitCount;

  public ByteBuffer() {
    this(4096);
  }

  public ByteBuffer(int initialCapacity) {
    buffer = new byte[initialCapacity];
  }

  /**
   * Low byte first: 0x1234 is stored as 0x34, then 0x12.
   */
  public final void writeShort(int val) {
    this.buffer[this.writePos++] = ((byte) val);
    this.buffer[(this.writePos++)] = ((byte) (val >> 8));
  }

  public final void writeBytes(byte[] data, int offset, int len) {
    System.arraycopy(data, offset, this.buffer, this.writePos, len);
    this.writePos += len;
  }

  /**
   * Writes one byte when 1 to 8 bits are pending and two bytes when more are pending; the unused
   * high bits of the last byte are whatever bitBuffer holds there.
   */
  public final void flushBits() {
    if (this.bitCount > 0) {
      this.buffer[(this.writePos++)] = ((byte) this.bitBuffer);
      if (this.bitCount > 8) {
        this.buffer[(this.writePos++)] = ((byte) (this.bitBuffer >>> 8));
      }
    }
    this.bitBuffer = 0;
    this.bitCount = 0;
  }

  /**
   * Each field goes above the bits already pending. Once 16 or more are held, the low 16 are
   * written, low byte first, and the rest stay. Example: 12 pending plus 6 new makes 18; 16 go out
   * and 2 remain.
   */
  public final void writeBits(int n, int nBits) {
    this.bitBuffer |= n << this.bitCount;
    this.bitCount += nBits;
    if (this.bitCount >= 16) {
      this.buffer[(this.writePos++)] = ((byte) this.bitBuffer);
      this.buffer[(this.writePos++)] = ((byte) (this.bitBuffer >>> 8));
      this.bitBuffer >>>= 16;
      this.bitCount -= 16;
    }
  }

  public final void writeShortBigEndian(int n) {
    this.buffer[(this.writePos++)] = ((byte) (n >> 8));
    this.buffer[(this.writePos++)] = ((byte) n);
  }

  public final boolean isEmpty() {
    if (this.writePos == 0) {
      return true;
    }
    return false;
  }

  /**
   * Moves at most one whole pending bit byte into the array first. If maxLen covers every unread
   * byte, it copies them all and resets both positions; otherwise it copies maxLen bytes. Example:
   * with 10 bytes written, reading 4 returns 4, and a later read of 100 returns the last 6.
   */
  public final int readBytes(byte[] dest, int offset, int maxLen) {
    if (this.bitCount >= 8) {
      this.buffer[(this.writePos++)] = ((byte) this.bitBuffer);
      this.bitBuffer >>>= 8;
      this.bitCount -= 8;
    }
    if (maxLen >= this.writePos - this.readPos) {
      maxLen = this.writePos - this.readPos;
      System.arraycopy(this.buffer, this.readPos, dest, offset, maxLen);
      this.readPos = 0;
      this.writePos = 0;
    } else {
      System.arraycopy(this.buffer, this.readPos, dest, offset, maxLen);
      this.readPos += maxLen;
    }
    return maxLen;
  }
}
