/*
 * Builds canonical Huffman code tables and packs variable-length codes into bytes on a JPEG
 * frame's output stream. encodeScan resets the bit buffer and rebuilds the DC and AC tables of
 * each scan component, and writeBits then appends codes and writes each full byte.
 */
package unnamed;

import java.io.IOException;

public final class HuffmanEncoder {

    int bitBuffer;
    int bitCount;

    private static void buildHuffmanTable(HuffmanTable ht) {
        byte[] c = new byte[257];
        short[] hc = new short[257];
        int lastk = 0;
        int p = 0;
        // Lists one code length per symbol in ascending order, taken from the counts for lengths 1
        // to 16; for example, counts[2]=1 and counts[3]=2 give c = 2,3,3.
        for (int l = 1; l <= 16; l++) {
            for (int i = 1; i <= ht.counts[l]; i++) {
                c[p++] = (byte) l;
            }
        }
        // The 0 after the last length ends the code loop below, and lastk keeps the number of
        // symbols.
        c[p] = 0;
        lastk = p;

        int code = 0;
        int si = c[0];
        p = 0;
        // Codes of equal length are consecutive, and the code shifts left each time the length
        // grows; for lengths 2,3,3 this yields 00, 010 and 011.
        while (c[p] != 0) {
            while (c[p] == si) {
                hc[p++] = (short) code;
                code++;
            }
            code <<= 1;
            si++;
        }
        for (int m = 0; m < ht.lengths.length; m++) {
            ht.lengths[m] = 0;
        }
        for (int m = 0; m < lastk; m++) {
            ht.codes[ht.symbols[m]] = hc[m];
            ht.lengths[ht.symbols[m]] = c[m];
        }
    }

    static void flushStream(JpegFrame frame) {
        try {
            frame.output.flush();
        } catch (IOException ioe) {
            // Ignored
        }
    }

    private static void writeByteStuffed(JpegFrame frame, int i) {
        try {
            frame.output.writeByte(i);
        } catch (IOException ioe) {
            Errors.fail(ioe.toString());
        }
    }

    final void writeBits(JpegFrame frame, int i, int j) {
        int k = bitCount;
        if (j == 0) {
            Errors.fail("Missing Huffman code table entry");
        }
        // Keeps the low j bits and places them just after the pending bits, which sit at the top
        // of a 24-bit window; full bytes are taken from bits 16 to 23.
        i &= (1 << j) - 1;
        k += j;
        i <<= 24 - k;
        i |= bitBuffer;
        for (; k >= 8; k -= 8) {
            int l = i >> 16 & 0xff;
            writeByteStuffed(frame, l);
            // In JPEG, a 0xFF data byte is followed by a 0x00 byte so that it is not read as a
            // marker.
            if (l == 255) {
                writeByteStuffed(frame, 0);
            }
            i <<= 8;
        }
        bitBuffer = i;
        bitCount = k;
    }

    final void encodeScan(JpegFrame frame) {
        bitBuffer = 0;
        bitCount = 0;
        // Fails if either Huffman table referenced by a component is undefined, then rebuilds both
        // tables.
        for (short i = 0; i < frame.verticalSampling; i++) {
            JpegComponent scan = frame.scanTables[i];
            if (frame.dcTables[scan.dcTable] == null || frame.acTables[scan.acTable] == null) {
                Errors.fail("Use of undefined Huffman table");
            }
            buildHuffmanTable(frame.dcTables[scan.dcTable]);
            buildHuffmanTable(frame.acTables[scan.acTable]);
            frame.counts[i] = 0;
        }

    }
}
