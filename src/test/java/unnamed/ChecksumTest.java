/*
 * Compares Adler32Checksum and Crc32 with java.util.zip's Adler32 and CRC32 over the same 71-byte
 * text.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.zip.Adler32;
import java.util.zip.CRC32;

import org.junit.Test;

/** The zlib and gzip streams rest on these two checksums; they must agree with the JDK's. */
public class ChecksumTest {
    private static final byte[] DATA = "The quick brown fox jumps over the lazy dog, again and again and again.".getBytes();

    @Test
    public void adler32MatchesZlib() {
        Adler32Checksum ours = new Adler32Checksum();
        // Splitting the update at offset 10 checks that the running sums carry over between calls.
        ours.update(DATA, 0, 10);
        ours.update(DATA, 10, DATA.length - 10);
        Adler32 jdk = new Adler32();
        jdk.update(DATA);
        assertEquals(jdk.getValue(), ours.getValue());
    }

    @Test
    public void crc32MatchesGzip() {
        Crc32 ours = new Crc32();
        // A single-byte update followed by a ranged one checks that both paths feed the same
        // running value.
        ours.update(DATA[0]);
        ours.update(DATA, 1, DATA.length - 1);
        CRC32 jdk = new CRC32();
        jdk.update(DATA);
        assertEquals(jdk.getValue(), ours.getValue());
    }
}
