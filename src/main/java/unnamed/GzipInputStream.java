/*
 * Decompresses DEFLATE data as an InputStream, picking gzip, zlib or raw format from the first 16
 * bits in the constructor. read drains decoded bytes from a SlidingWindow; when the window is
 * empty it calls inflate, a state machine over block headers, stored blocks and Huffman blocks
 * that runs until the window is nearly full. Each byte returned is fed to CRC-32 for gzip, or
 * Adler-32 otherwise, and counted. After the final block, checkTrailer compares these values with
 * the stream's trailer; raw data has no trailer and nothing is checked.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Inflates a gzip stream (RFC 1952). A zlib stream (RFC 1950) or raw DEFLATE data is read as
 * well, told apart by its first two bytes. The checksum in the trailer is checked at the end.
 */
public final class GzipInputStream extends InputStream {
    /**
     * The fixed order in which a dynamic block header lists the code lengths of the code-length
     * alphabet.
     */
    private static final int[] CODE_LENGTH_ORDER = {16, 17, 18, 0, 8, 7, 9, 6, 10, 5, 11, 4, 12, 3, 13, 2, 14, 1, 15};
    private static final int RAW = 0;
    private static final int ZLIB = 1;
    private static final int GZIP = 2;

    private final BitReader input;
    private final SlidingWindow window = new SlidingWindow();
    private final int format;
    private final Crc32 crc = new Crc32();
    private final Adler32Checksum adler = new Adler32Checksum();
    /**
     * The count of bytes handed out; it is compared modulo 2^32 with the gzip size field.
     */
    private int total;
    /** 0 block header, 1 stored block, 2 Huffman block, 3 trailer, 4 done. */
    private int mode;
    /**
     * Set from the block header but acted on only when the block ends, so the trailer is read
     * after the final block's data.
     */
    private boolean lastBlock;
    private int storedLeft;
    private HuffmanTable literals;
    private HuffmanTable distances;

    public GzipInputStream(InputStream in) throws IOException {
        this.input = new BitReader(in);
        // Peeking does not consume, so raw data keeps its first bits. Bits are read
        // least-significant first, so the gzip bytes 1F 8B appear as 0x8B1F.
        int magic = this.input.peekBits(16);
        if (magic == 0x8B1F) {
            this.format = GZIP;
            readGzipHeader();
        } else if (magic >= 0 && (magic & 0x0F) == 8 && (((magic & 0xFF) << 8) | magic >> 8) % 31 == 0) {
            this.format = ZLIB;
            bits(16);
            // Bit 5 of the second header byte, a preset dictionary flag, sits at bit 13 after the
            // little-endian peek.
            if ((magic & 0x2000) != 0) {
                throw new IOException("Preset dictionary not supported");
            }
        } else {
            this.format = RAW;
        }
    }

    private void readGzipHeader() throws IOException {
        bits(16);
        if (bits(8) != 8) {
            throw new IOException("Unknown compression method");
        }
        int flags = bits(8);
        // These skip six bytes: a 4-byte time field and two single-byte fields.
        bits(16);
        bits(16);
        bits(16);
        // Optional fields follow the flag bits: extra data prefixed with a little-endian length,
        // two zero-terminated strings, then a 2-byte header CRC, which is skipped and not
        // verified.
        if ((flags & 4) != 0) {
            for (int extra = bits(16); extra > 0; extra--) {
                bits(8);
            }
        }
        if ((flags & 8) != 0) {
            while (bits(8) != 0) {
            }
        }
        if ((flags & 16) != 0) {
            while (bits(8) != 0) {
            }
        }
        if ((flags & 2) != 0) {
            bits(16);
        }
    }

    private IOException endOfData() {
        // Reports the underlying stream's own IOException when there is one, rather than hiding it
        // behind a generic EOF.
        return this.input.failure != null ? this.input.failure : new EOFException("Unexpected end of compressed data");
    }

    /** Takes n bits (at most 16). */
    private int bits(int n) throws IOException {
        int value = this.input.peekBits(n);
        if (value < 0) {
            throw endOfData();
        }
        this.input.consumeBits(n);
        return value;
    }

    private int symbol(HuffmanTable table) throws IOException {
        int symbol = table.readSymbol(this.input);
        if (symbol < 0) {
            throw endOfData();
        }
        return symbol;
    }

    public final int read() throws IOException {
        byte[] one = new byte[1];
        return read(one, 0, 1) == -1 ? -1 : one[0] & 0xFF;
    }

    public final int read(byte[] b, int off, int len) throws IOException {
        if (len == 0) {
            return 0;
        }
        // This loops because an inflate pass can produce no output, for example after only reading
        // a block header or reaching the end of the last block.
        while (this.window.getFilled() == 0) {
            if (this.mode == 4) {
                return -1;
            }
            if (this.mode == 3) {
                checkTrailer();
                // Mode 4 makes later reads return -1 without checking the trailer again.
                this.mode = 4;
                return -1;
            }
            inflate();
        }
        int n = this.window.readInto(b, off, len);
        if (this.format == GZIP) {
            this.crc.update(b, off, n);
        } else {
            this.adler.update(b, off, n);
        }
        this.total += n;
        return n;
    }

    /** Decodes until the window is nearly full or the last block has ended. */
    private void inflate() throws IOException {
        // 258 is the longest match length, so any single literal or copy always fits in the free
        // space.
        while (this.window.getFreeSpace() >= 258 && this.mode < 3) {
            if (this.mode == 0) {
                if (this.lastBlock) {
                    this.mode = 3;
                    return;
                }
                int header = bits(3);
                this.lastBlock = (header & 1) != 0;
                switch (header >> 1) {
                    case 0:
                        // Stored blocks are byte-aligned, and the second 16-bit field must be the
                        // one's complement of the length.
                        this.input.skipToByteBoundary();
                        this.storedLeft = bits(16);
                        if (this.storedLeft != (bits(16) ^ 0xFFFF)) {
                            throw new IOException("Broken stored block length");
                        }
                        this.mode = 1;
                        break;
                    case 1:
                        this.literals = HuffmanTable.fixedTable;
                        this.distances = HuffmanTable.fixedDistanceTable;
                        this.mode = 2;
                        break;
                    case 2:
                        readDynamicTables();
                        this.mode = 2;
                        break;
                    default:
                        throw new IOException("Unknown block type");
                }
            } else if (this.mode == 1) {
                if (this.storedLeft == 0) {
                    this.mode = 0;
                } else {
                    // This may copy less than requested; 0 means the input is exhausted partway
                    // through the block.
                    int n = this.window.fillFrom(this.input, this.storedLeft);
                    if (n == 0) {
                        throw endOfData();
                    }
                    this.storedLeft -= n;
                }
            } else {
                int symbol = symbol(this.literals);
                // Symbols 0 to 255 are literal bytes, 256 ends the block, and 257 to 285 are
                // length codes followed by a distance.
                if (symbol < 256) {
                    this.window.writeByte(symbol);
                } else if (symbol == 256) {
                    this.mode = 0;
                } else if (symbol <= 285) {
                    int l = symbol - 257;
                    int length = BlockWriter.LENGTH_BASE[l] + bits(BlockWriter.LENGTH_EXTRA[l]);
                    int d = symbol(this.distances);
                    // Distance codes 30 and 31 can appear in a table but have no base value, so
                    // they are rejected.
                    if (d >= 30) {
                        throw new IOException("Bad distance code");
                    }
                    this.window.copyMatch(length, BlockWriter.DIST_BASE[d] + bits(BlockWriter.DIST_EXTRA[d]));
                } else {
                    throw new IOException("Bad literal/length code");
                }
            }
        }
    }

    private void readDynamicTables() throws IOException {
        int literalCount = bits(5) + 257;
        int distanceCount = bits(5) + 1;
        int codeCount = bits(4) + 4;
        byte[] lengths = new byte[19];
        for (int i = 0; i < codeCount; i++) {
            lengths[CODE_LENGTH_ORDER[i]] = (byte) bits(3);
        }
        HuffmanTable codeLengths = table(lengths);
        lengths = new byte[literalCount + distanceCount];
        int i = 0;
        while (i < lengths.length) {
            int symbol = symbol(codeLengths);
            if (symbol < 16) {
                lengths[i++] = (byte) symbol;
                continue;
            }
            // Symbols 17 and 18 repeat zero, so value keeps its 0; symbol 16 copies the previous
            // length.
            byte value = 0;
            int repeat;
            if (symbol == 16) {
                if (i == 0) {
                    throw new IOException("Repeat with no previous length");
                }
                value = lengths[i - 1];
                repeat = 3 + bits(2);
            } else if (symbol == 17) {
                repeat = 3 + bits(3);
            } else {
                repeat = 11 + bits(7);
            }
            // A repeat may not run past the total. For example, symbol 18 with all 7 bits set adds
            // 138 entries.
            if (i + repeat > lengths.length) {
                throw new IOException("Too many code lengths");
            }
            while (repeat-- > 0) {
                lengths[i++] = value;
            }
        }
        // Literal/length and distance lengths arrive as one run, so repeats can cross the
        // boundary, and are split only afterwards.
        byte[] part = new byte[literalCount];
        System.arraycopy(lengths, 0, part, 0, literalCount);
        this.literals = table(part);
        part = new byte[distanceCount];
        System.arraycopy(lengths, literalCount, part, 0, distanceCount);
        this.distances = table(part);
    }

    private static HuffmanTable table(byte[] lengths) throws IOException {
        try {
            return new HuffmanTable(lengths);
        } catch (DataException e) {
            // Wraps DataException so callers of this stream only ever see IOException.
            throw new IOException(e.getMessage());
        }
    }

    private void checkTrailer() throws IOException {
        this.input.skipToByteBoundary();
        if (this.format == GZIP) {
            // Little-endian 32-bit fields assembled into longs so that values above 2^31 stay
            // positive.
            long crc = bits(16) | (long) bits(16) << 16;
            long size = bits(16) | (long) bits(16) << 16;
            if (crc != this.crc.getValue() || size != (this.total & 0xFFFFFFFFL)) {
                throw new IOException("Corrupt gzip trailer");
            }
        } else if (this.format == ZLIB) {
            // The zlib checksum is stored big-endian, byte by byte, unlike the gzip trailer.
            long adler = (long) bits(8) << 24 | bits(8) << 16 | bits(8) << 8 | bits(8);
            if (adler != this.adler.getValue()) {
                throw new IOException("Corrupt zlib trailer");
            }
        }
    }
}
