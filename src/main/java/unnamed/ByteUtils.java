/*
 * Converts int, long and short values to and from little-endian bytes, least significant byte
 * first, either as arrays or read from a stream. The writers and the readers use the same order,
 * so bytes from intToBytes read back through readInt give the original value.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public final class ByteUtils
{
  private ByteUtils()
  {
  }

  public static byte[] intToBytes(int val)
  {
    byte[] result = new byte[4];
    // The unsigned shifts and byte casts keep 8 bits per slot, so 0x12345678 becomes 0x78, 0x56,
    // 0x34, 0x12.
    result[0] = ((byte)val);
    result[1] = ((byte)(val >>> 8));
    result[2] = ((byte)(val >>> 16));
    result[3] = ((byte)(val >>> 24));

    return result;
  }

  public static int readInt(InputStream stream) throws IOException {
    int ch1 = stream.read();
    int ch2 = stream.read();
    int ch3 = stream.read();
    int ch4 = stream.read();

    // read returns -1 at end of stream, so the OR of the four results is negative only when a byte
    // was missing; bytes already read stay consumed.
    if ((ch1 | ch2 | ch3 | ch4) < 0) {
      throw new EOFException();
    }
    // Each value is 0 to 255, so no mask is needed; a last byte of 128 or more makes the result
    // negative.
    return ch1 + (ch2 << 8) + (ch3 << 16) + (ch4 << 24);
  }

  public static byte[] longToBytes(long val)
  {
    byte[] result = new byte[8];
    result[7] = ((byte)(int)(val >>> 56));
    result[6] = ((byte)(int)(val >>> 48));
    result[5] = ((byte)(int)(val >>> 40));
    result[4] = ((byte)(int)(val >>> 32));
    result[3] = ((byte)(int)(val >>> 24));
    result[2] = ((byte)(int)(val >>> 16));
    result[1] = ((byte)(int)(val >>> 8));
    result[0] = ((byte)(int)val);

    return result;
  }

  public static long bytesToLong(byte[] input) throws IOException {
    if ((input == null) || (input.length < 8)) {
      throw new IOException("Input is not type of long");
    }
    // The top byte keeps its sign while the others are masked with 0xFF. Byte 3 is widened to long
    // before its 24-bit shift, so a value of 128 or more does not turn negative. Only the first
    // eight bytes are used.
    return ((long) input[7] << 56) + ((long) (input[6] & 0xFF) << 48) + ((long) (input[5] & 0xFF) << 40) + ((long) (input[4] & 0xFF) << 32) + ((long) (input[3] & 0xFF) << 24) + ((input[2] & 0xFF) << 16) + ((input[1] & 0xFF) << 8) + (input[0] & 0xFF);
  }

  public static long readLong(InputStream in) throws IOException
  {
    int ch1 = in.read();
    int ch2 = in.read();
    int ch3 = in.read();
    int ch4 = in.read();
    int ch5 = in.read();
    int ch6 = in.read();
    int ch7 = in.read();
    int ch8 = in.read();
    if ((ch1 | ch2 | ch3 | ch4 | ch5 | ch6 | ch7 | ch8) < 0) {
      throw new EOFException();
    }

    return (ch1 & 0xFF) + 
      ((ch2 & 0xFF) << 8) + 
      ((ch3 & 0xFF) << 16) + 
      ((long) (ch4 & 0xFF) << 24) + 
      ((long) (ch5 & 0xFF) << 32) + 
      ((long) (ch6 & 0xFF) << 40) + 
      ((long) (ch7 & 0xFF) << 48) + 
      ((long) ch8 << 56);
  }

  public static byte[] shortToBytes(short val)
  {
    byte[] result = new byte[2];
    result[0] = ((byte)val);
    result[1] = ((byte)(short)(val >>> 8));

    return result;
  }

  public static short readShort(InputStream stream) throws IOException
  {
    int ch1 = stream.read();
    int ch2 = stream.read();
    if ((ch1 | ch2) < 0) {
      throw new EOFException();
    }
    // The cast keeps the low 16 bits, so bytes 0xFF, 0xFF give -1.
    return (short)(ch1 + (ch2 << 8));
  }
}
