/*
 * Converts byte arrays to hex and hex text back to bytes by passing the data to one shared
 * HexCodec, which writes into a ByteArrayOutputStream whose contents are returned. An IOException
 * from the codec is rethrown as a RuntimeException that carries its text.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class Hex {

    private static final HexCodec codec = new HexCodec();

    /**
     * A null array fails with NullPointerException at bytes.length.
     */
    public static byte[] encode(byte[] bytes) {
        return encodeRange(bytes, 0, bytes.length);
    }

    private static byte[] encodeRange(byte[] input, int offset, int length) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            codec.encodeTo(input, 0, length, baos);
        } catch (IOException e) {
            throw new RuntimeException(new StringBuffer().append("exception encoding Hex string: ").append(e).toString());
        }
        return baos.toByteArray();
    }

    public static byte[] decode(String str) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            codec.decodeTo(str, baos);
        } catch (IOException e) {
            throw new RuntimeException(new StringBuffer().append("exception decoding Hex string: ").append(e).toString());
        }
        return baos.toByteArray();
    }
}
