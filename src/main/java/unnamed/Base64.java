/*
 * Converts bytes to Base64 text and back. Encode packs each three bytes into a 24-bit group and
 * writes four characters, padding with '='. Decode gathers six bits per character and writes three
 * bytes per four characters, then flushes any leftover characters after the loop.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

/**
 * Base64 (RFC 4648) with '=' padding; decode skips white space.
 */
public final class Base64 {
    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    public static String encode(byte[] data, int offset, int length) {
        StringBuffer sb = new StringBuffer();
        for (int i = offset; i < offset + length; i += 3) {
            // n is the count of bytes left in this group (1 to 3); missing bytes count as zero
            // bits.
            int n = Math.min(3, offset + length - i);
            int bits = (data[i] & 0xFF) << 16 | (n > 1 ? (data[i + 1] & 0xFF) << 8 : 0) | (n > 2 ? data[i + 2] & 0xFF : 0);
            for (int j = 0; j < 4; j++) {
                // Character j is real while j <= n: n = 1 gives two characters then "==".
                sb.append(j <= n ? ALPHABET.charAt(bits >> (18 - 6 * j) & 63) : '=');
            }
        }
        return sb.toString();
    }

    public static byte[] decode(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int bits = 0;
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // The first '=' ends decoding, so anything after it is ignored.
            if (c == '=') {
                break;
            }
            int value = ALPHABET.indexOf(c);
            if (value < 0) {
                if (c <= ' ') {
                    continue;
                }
                throw new IllegalArgumentException("invalid Base64 character " + c);
            }
            bits = bits << 6 | value;
            if (++count == 4) {
                // ByteArrayOutputStream.write keeps only the low eight bits, so these shifts need
                // no mask.
                out.write(bits >> 16);
                out.write(bits >> 8);
                out.write(bits);
                bits = 0;
                count = 0;
            }
        }
        // Two leftover characters hold 12 bits (one byte) and three hold 18 bits (two bytes); the
        // spare low bits are dropped.
        if (count == 2) {
            out.write(bits >> 4);
        } else if (count == 3) {
            out.write(bits >> 10);
            out.write(bits >> 2);
        }
        return out.toByteArray();
    }
}
