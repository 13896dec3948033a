/*
 * Checks GzipInputStream by decompressing data made by java.util.zip and comparing it byte for
 * byte with the original. Three inputs are used: a gzip stream, a zlib stream of stored blocks,
 * and a gzip stream with one checksum bit flipped, which must fail with IOException.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;

public class GzipInputStreamTest {

    /** JSON-like text with repeats, long enough for dynamic Huffman blocks and window reuse. */
    static byte[] sample() {
        // For i = 1 the record is {"id":919,"text":"hello 1"}, since 7919 mod 1000 is 919. A fresh
        // array is built on every call.
        StringBuffer sb = new StringBuffer("{\"e\":0,\"msg\":[");
        for (int i = 0; i < 3000; i++) {
            sb.append("{\"id\":").append(i * 7919 % 1000).append(",\"text\":\"hello ").append(i % 13).append("\"},");
        }
        return sb.append("]}").toString().getBytes();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 700-byte buffer splits the output over many read calls, so the state the stream keeps
        // between calls is exercised.
        byte[] buf = new byte[700];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    @Test
    public void readsGzipBody() throws IOException {
        ByteArrayOutputStream gz = new ByteArrayOutputStream();
        GZIPOutputStream out = new GZIPOutputStream(gz);
        out.write(sample());
        out.close();
        assertArrayEquals(sample(), readAll(new GzipInputStream(new ByteArrayInputStream(gz.toByteArray()))));
    }

    @Test
    public void readsZlibAndStoredBlocks() throws IOException {
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        // NO_COMPRESSION makes Deflater write stored blocks inside a zlib header and Adler-32
        // trailer instead of gzip framing.
        DeflaterOutputStream out = new DeflaterOutputStream(z, new Deflater(Deflater.NO_COMPRESSION));
        out.write(sample());
        out.close();
        assertArrayEquals(sample(), readAll(new GzipInputStream(new ByteArrayInputStream(z.toByteArray()))));
    }

    @Test(expected = IOException.class)
    public void wrongChecksumFails() throws IOException {
        ByteArrayOutputStream gz = new ByteArrayOutputStream();
        GZIPOutputStream out = new GZIPOutputStream(gz);
        out.write(sample());
        out.close();
        byte[] data = gz.toByteArray();
        // The gzip trailer is CRC-32 then the length, four bytes each, so length-8 is the first
        // CRC byte. Flipping its low bit must make the read fail.
        data[data.length - 8] ^= 1;
        readAll(new GzipInputStream(new ByteArrayInputStream(data)));
    }
}
