/*
 * Builds canonical Huffman decoding tables from per-symbol code lengths and decodes symbols from a
 * BitReader. The static block builds the fixed DEFLATE tables: 288 literal/length codes and 32
 * distance codes. codeTable has 512 first-level entries indexed by 9 looked-ahead bits, followed
 * by subtables for codes longer than 9 bits. Each entry packs symbol << 4 | length, or, for a
 * subtable, the negated start << 4 | the longest length in it. The JPEG constructor leaves
 * codeTable unset.
 */
package unnamed;

public final class HuffmanTable {
	private short[] codeTable;

	/**
	 * JPEG tables (JpegFrame) use the other constructor: counts holds the number of codes of each
	 * length 1..16 and values (also symbols) the symbols in code order, as the DHT segment has them;
	 * codes and lengths give each symbol's code, filled by HuffmanEncoder; written is set once the
	 * table has been written out.
	 */
	short[] counts;
	short[] values;
	short[] symbols;
	short[] codes;
	short[] lengths;
	boolean written;

	public HuffmanTable(short[] counts, short[] values) {
		this.counts = counts;
		this.values = this.symbols = values;
		this.codes = new short[256];
		this.lengths = new short[256];
	}

	public static HuffmanTable fixedTable;

	public static HuffmanTable fixedDistanceTable;

	static {
		try {
			byte[] codeLengths = new byte[288];
			int last = 0;
			while (last < 144) {
				codeLengths[last++] = 8;
			}
			while (last < 256) {
				codeLengths[last++] = 9;
			}
			while (last < 280) {
				codeLengths[last++] = 7;
			}
			while (last < 288) {
				codeLengths[last++] = 8;
			}
			fixedTable = new HuffmanTable(codeLengths);
			codeLengths = new byte[32];
			for (int i = 0; i < 32; i++) {
				codeLengths[i] = 5;
			}
			fixedDistanceTable = new HuffmanTable(codeLengths);
		} catch (DataException ex) {
		}
	}

	public HuffmanTable(byte[] codeLengths) throws DataException {
		buildTable(codeLengths);
	}

	private void buildTable(byte[] codLengths) throws DataException {
		// Lengths must lie in 0..15; zero means the symbol has no code.
		int[] blCount = new int[16];
		int[] nextCode = new int[16];
		int i = 0;
		while (i < codLengths.length) {
			int codeLength = codLengths[i];
			if (codeLength > 0) {
				blCount[codeLength]++;
			}
			i++;
		}
		int code;
		i = code = 0;
		for (int bits = 1; bits <= 15; bits++) {
			nextCode[bits] = code;
			// Codes are kept left-aligned in 16 bits. For the fixed literal table, 24 codes of 7
			// bits, 152 of 8 and 112 of 9 add 12288, 38912 and 14336, which sums to 65536.
			code += blCount[bits] << 16 - bits;
			if (bits >= 10) {
				int low = nextCode[bits] & 0x1ff80;
				int high = code & 0x1ff80;
				// For lengths of 10 or more, this counts the 9-bit prefixes the codes span, times
				// each subtable's size, to size the space after the first 512 entries.
				i += high - low >> 16 - bits;
			}
		}
		// Any total other than 65536 means the lengths describe an over-full or incomplete code.
		if (code != 65536) {
			throw new DataException("Code lengths don't add up properly.");
		}
		codeTable = new short[512 + i];
		int treeStart = 512;
		// Going from the longest length down means that a prefix shared by two lengths gets its
		// subtable from the longer one. This is because each shorter range ends before that
		// prefix.
		for (int bits = 15; bits >= 10; bits--) {
			int end = code & 0x1ff80;
			code -= blCount[bits] << 16 - bits;
			int start = code & 0x1ff80;
			for (i = start; i < end; i += 128) {
				short value = (short) (-treeStart << 4 | bits);
				codeTable[BlockWriter.reverseBits(i)] = value;
				// A subtable for bits-long codes has 1 << (bits - 9) entries.
				treeStart += 1 << bits - 9;
			}
		}
		for (i = 0; i < codLengths.length; i++) {
			int len = codLengths[i];
			if (len != 0) {
				code = nextCode[len];
				int revcode = BlockWriter.reverseBits(code);
				// A short code is repeated every 1 << len entries, so whatever bits follow it in
				// the 9-bit lookahead still hit it. A 7-bit code fills 4 entries.
				if (len <= 9) {
					do {
						short value = (short) (i << 4 | len);
						codeTable[revcode] = value;
						revcode += 1 << len;
					} while (revcode < 512);
				} else {
					// The low 9 bits of a long code select its subtable, and the bits above them
					// index into it.
					int subCode = revcode & 0x1ff;
					short value = codeTable[subCode];
					int treeLen = 1 << (value & 0xF);
					int treeCode = -(value >> 4);
					do {
						codeTable[treeCode | revcode >> 9] = (short) (i << 4 | len);
						revcode += 1 << len;
					} while (revcode < treeLen);
				}
				// This advances to the next code of this length, one step of 1 << (16 - len) in
				// left-aligned form.
				nextCode[len] = code + (1 << 16 - len);
			}
		}
	}

	public final int readSymbol(BitReader input) {
		int lookahead;
		// A negative result here makes the code fall back to whatever bits are buffered.
		if ((lookahead = input.peekBits(9)) >= 0) {
			int symbol;
			if ((symbol = codeTable[lookahead]) >= 0) {
				input.consumeBits(symbol & 0xF);
				return symbol >> 4;
			}
			int subtree = -(symbol >> 4);
			if ((lookahead = input.peekBits(symbol & 0xF)) >= 0) {
				// The subtable index ORs its start with the bits beyond the first 9.
				symbol = codeTable[subtree | lookahead >> 9];
				input.consumeBits(symbol & 0xF);
				return symbol >> 4;
			}
			// With too few bits for the subtable's longest code, it tries the buffered bits. The
			// entry is accepted only if its code fits in them.
			lookahead = input.bitsInBuffer();
			symbol = codeTable[subtree | input.peekBits(lookahead) >> 9];
			if ((symbol & 0xF) <= lookahead) {
				input.consumeBits(symbol & 0xF);
				return symbol >> 4;
			}
		} else {
			lookahead = input.bitsInBuffer();
			int symbol;
			if ((symbol = codeTable[input.peekBits(lookahead)]) >= 0 && (symbol & 0xF) <= lookahead) {
				input.consumeBits(symbol & 0xF);
				return symbol >> 4;
			}
		}
		// Returns -1 without consuming any bits when the buffered bits cannot complete a code.
		return -1;
	}
}
