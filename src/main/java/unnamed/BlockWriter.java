package unnamed;

/**
 * Writes DEFLATE blocks for DeflateEncoder into its ChunkBuffer. Literals and matches are
 * collected until writeBlock, which sends them with the fixed Huffman codes, or the raw bytes as
 * a stored block when that is shorter.
 */
final class BlockWriter {
    /** Match lengths and distances: the base value of each code and its count of extra bits. */
    static final int[] LENGTH_BASE = {3, 4, 5, 6, 7, 8, 9, 10, 11, 13, 15, 17, 19, 23, 27, 31, 35, 43, 51, 59, 67, 83, 99,
            115, 131, 163, 195, 227, 258};
    static final int[] LENGTH_EXTRA = {0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 4, 4, 4, 4, 5, 5, 5, 5, 0};
    static final int[] DIST_BASE = {1, 2, 3, 4, 5, 7, 9, 13, 17, 25, 33, 49, 65, 97, 129, 193, 257, 385, 513, 769, 1025,
            1537, 2049, 3073, 4097, 6145, 8193, 12289, 16385, 24577};
    static final int[] DIST_EXTRA = {0, 0, 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8, 9, 9, 10, 10, 11, 11, 12,
            12, 13, 13};

    /** At most 2048 symbols per block, so a block always fits the 8192-byte output buffer. */
    private static final int SIZE = 2048;

    private final ChunkBuffer out;
    /** Distance of each collected match, 0 for a literal. */
    private final short[] dists = new short[SIZE];
    /** The literal byte, or the match length. */
    private final short[] values = new short[SIZE];
    private int count;
    /** Length in bits of the collected symbols with the fixed codes. */
    private int fixedBits;

    BlockWriter(ChunkBuffer out) {
        this.out = out;
    }

    public final void reset() {
        this.count = 0;
        this.fixedBits = 0;
    }

    public final boolean isFull() {
        return this.count >= SIZE;
    }

    public final void writeLiteral(int literal) {
        this.dists[this.count] = 0;
        this.values[this.count++] = (short) literal;
        this.fixedBits += codeLength(literal);
    }

    public final void writeMatch(int distance, int length) {
        this.dists[this.count] = (short) distance;
        this.values[this.count++] = (short) length;
        int l = code(LENGTH_BASE, length);
        int d = code(DIST_BASE, distance);
        this.fixedBits += codeLength(257 + l) + LENGTH_EXTRA[l] + 5 + DIST_EXTRA[d];
    }

    public final void writeStored(byte[] data, int offset, int length, boolean last) {
        this.out.writeBits(last ? 1 : 0, 3);
        this.out.flushBits();
        this.out.writeShort(length);
        this.out.writeShort(~length);
        this.out.writeBytes(data, offset, length);
        reset();
    }

    /**
     * Sends the collected symbols, which cover data[offset..offset+length). The stored form is
     * used only while those bytes are still in the window (offset not negative).
     */
    public final void writeBlock(byte[] data, int offset, int length, boolean last) {
        if (offset >= 0 && length + 5 < (this.fixedBits + 10) >> 3) {
            writeStored(data, offset, length, last);
            return;
        }
        this.out.writeBits(last ? 3 : 2, 3);
        for (int i = 0; i < this.count; i++) {
            int value = this.values[i];
            int distance = this.dists[i];
            if (distance == 0) {
                writeCode(value);
            } else {
                int l = code(LENGTH_BASE, value);
                writeCode(257 + l);
                this.out.writeBits(value - LENGTH_BASE[l], LENGTH_EXTRA[l]);
                int d = code(DIST_BASE, distance);
                this.out.writeBits(reverseBits(d << 11), 5);
                this.out.writeBits(distance - DIST_BASE[d], DIST_EXTRA[d]);
            }
        }
        writeCode(256);
        reset();
    }

    /** Index of the last base not above value. */
    private static int code(int[] base, int value) {
        int i = base.length - 1;
        while (base[i] > value) {
            i--;
        }
        return i;
    }

    private static int codeLength(int symbol) {
        return symbol < 144 ? 8 : symbol < 256 ? 9 : symbol < 280 ? 7 : 8;
    }

    /** The fixed Huffman code of a literal/length symbol, most significant bit first. */
    private void writeCode(int symbol) {
        int code;
        if (symbol < 144) {
            code = 0x30 + symbol;
        } else if (symbol < 256) {
            code = 0x190 + symbol - 144;
        } else if (symbol < 280) {
            code = symbol - 256;
        } else {
            code = 0xC0 + symbol - 280;
        }
        int length = codeLength(symbol);
        this.out.writeBits(reverseBits(code << (16 - length)), length);
    }

    /** The low 16 bits of value in reverse order. */
    static int reverseBits(int value) {
        int result = 0;
        for (int i = 0; i < 16; i++) {
            result = result << 1 | (value >> i & 1);
        }
        return result;
    }
}
