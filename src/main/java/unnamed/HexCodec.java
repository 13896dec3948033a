/*
 * Converts bytes to lower-case hex written into a byte stream, and parses hex text back into
 * bytes, pairing digits high then low.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Hex text coding for Hex: two lower-case digits per byte; white space is skipped when decoding.
 */
final class HexCodec {
    private static final String DIGITS = "0123456789abcdef";

    final void encodeTo(byte[] data, int offset, int length, ByteArrayOutputStream out) throws IOException {
        for (int i = offset; i < offset + length; i++) {
            // The mask drops sign extension: byte 0xAB (-85) shifts to -6, and -6 & 15 gives 10,
            // so 'a'.
            out.write(DIGITS.charAt(data[i] >> 4 & 15));
            out.write(DIGITS.charAt(data[i] & 15));
        }
    }

    final void decodeTo(String text, ByteArrayOutputStream out) throws IOException {
        int high = -1;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Skips spaces and any control character below them.
            if (c <= ' ') {
                continue;
            }
            // Accepts upper-case digits too.
            int digit = Character.digit(c, 16);
            if (digit < 0) {
                throw new IOException("invalid hex character " + c);
            }
            // -1 means no high digit is waiting.
            if (high < 0) {
                high = digit;
            } else {
                out.write(high << 4 | digit);
                high = -1;
            }
        }
        // A leftover high digit has no partner.
        if (high >= 0) {
            throw new IOException("odd number of hex digits");
        }
    }
}
