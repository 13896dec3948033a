/*
 * Round-trips int, long and short values through the ByteUtils byte writers and stream readers,
 * and checks that a stream ending early throws EOFException.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.EOFException;

import org.junit.Test;

/** The socket frames carry their numbers little-endian through ByteUtils. */
public class ByteUtilsTest {
    @Test
    public void numbersAreWrittenLowByteFirstAndReadBack() throws Exception {
        // 0x01020304 comes out as 4, 3, 2, 1: lowest byte first.
        assertArrayEquals(new byte[] {4, 3, 2, 1}, ByteUtils.intToBytes(0x01020304));
        assertEquals(-2, ByteUtils.readInt(new ByteArrayInputStream(ByteUtils.intToBytes(-2))));
        // The top bit of this long is set, so the round trip also checks that the sign survives.
        long big = 0x8877665544332211L;
        assertEquals(big, ByteUtils.readLong(new ByteArrayInputStream(ByteUtils.longToBytes(big))));
        assertEquals(big, ByteUtils.bytesToLong(ByteUtils.longToBytes(big)));
        assertEquals((short) -300, ByteUtils.readShort(new ByteArrayInputStream(ByteUtils.shortToBytes((short) -300))));
    }

    @Test(expected = EOFException.class)
    public void aShortStreamIsAnEndOfFile() throws Exception {
        ByteUtils.readInt(new ByteArrayInputStream(new byte[] {1, 2, 3}));
    }
}
