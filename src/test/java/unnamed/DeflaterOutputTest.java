/*
 * Round-trips sample data through DeflaterOutput and back, once with the project's own
 * GzipInputStream and once with the JDK's InflaterInputStream, which needs standard zlib.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.InflaterInputStream;

import org.junit.Test;

public class DeflaterOutputTest {

    /**
     * Writes half the data, flushes, then writes the rest and closes, so both tests cover a flush
     * in mid-stream.
     */
    static byte[] deflate(byte[] data) throws IOException {
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        DeflaterOutput out = new DeflaterOutput(z);
        out.write(data, 0, data.length / 2);
        out.flush();
        out.write(data, data.length / 2, data.length - data.length / 2);
        out.close();
        return z.toByteArray();
    }

    @Test
    public void inflatesAgainWithOwnReader() throws IOException {
        byte[] data = GzipInputStreamTest.sample();
        // GzipInputStream reads the zlib output directly here.
        byte[] back = GzipInputStreamTest.readAll(new GzipInputStream(new ByteArrayInputStream(deflate(data))));
        assertArrayEquals(data, back);
    }

    @Test
    public void isStandardZlib() throws IOException {
        byte[] data = GzipInputStreamTest.sample();
        byte[] back = GzipInputStreamTest.readAll(new InflaterInputStream(new ByteArrayInputStream(deflate(data))));
        assertArrayEquals(data, back);
    }
}
