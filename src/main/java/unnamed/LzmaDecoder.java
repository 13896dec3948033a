/*
 * Decodes a raw LZMA stream held in one byte array into a new array of the size given in its
 * header, returning null on the malformed cases it checks. decompress runs the LZMA state machine,
 * choosing at each step between a literal, a new match or a repeat of one of four recent
 * distances. Every bit is drawn through decodeBit, whose range-coder state and adaptive
 * probability table are static fields shared by all the helpers.
 */
package unnamed;

public final class LzmaDecoder {
    
    /**
     * Adaptive bit probabilities out of 2048, allocated once with 10240 entries and reused by
     * every call; decompress resets the first numProbs of them to 1024, an even chance.
     */
    private static short[] probs;
    private static byte[] input;
    private static int inPos;
    private static long code;
    private static long range;    
    
    /**
     * Splits range at bound = (range >> 11) * prob: a code below it is a 0 bit and prob moves 1/32
     * of the way up toward 2048; otherwise the bit is 1 and prob moves 1/32 down.
     */
    private static int decodeBit(final int probIndex) {
        int prob = probs[probIndex] & 0xFFFF;
        long bound = (range >> 11) * prob;
        boolean isZero = code < bound;
        if (isZero) {
            range = bound;
            prob += (2048 - prob) >> 5;
        } else {
            range -= bound;
            code -= bound;
            prob -= prob >> 5;
        }
        // Keeps range at or above 2^24 by shifting in one more input byte whenever it drops below.
        if (range < 0x1000000) {
            code = (code << 8) | nextByte();
            range <<= 8;
        }
        probs[probIndex] = (short) prob;
        return isZero ? 0 : 1;
    }
    
    private static int nextByte() {
        final int pos = inPos++;
        return pos < input.length ? input[pos] & 0xFF : 0;
    }
    
    private static int decodeBitTree(final int base, final int len) {
        int symbol = 1;
        int remaining = len;
        while (remaining > 0) {
            symbol = symbol + symbol + decodeBit(base + symbol);
            remaining--;
        }
        // Reads len bits most significant first; e.g. len 3 walks symbol from 1 to a value in
        // 8..15 and returns it minus 8, giving 0..7.
        return symbol - (1 << len);
    }
    
    private static int decodeReverseBitTree(final int base, final int len) {
        int symbol = 1;
        int i = 0;
        int result = 0;
        while (i < len) {
            final int bit = decodeBit(base + symbol);
            symbol = symbol + symbol + bit;
            result |= bit << i;
            i++;
        }
        return result;
    }
    
    /**
     * Returns the length minus 2. Two choice bits pick a low range 0..7 or a middle range 8..15,
     * each read as three bits per posState, or a high range 16..271 read as eight bits.
     */
    private static int decodeLength(final int base, final int posState) {
        if (decodeBit(base) == 0) {
            return decodeBitTree(base + 2 + (posState << 3), 3);
        }
        if (decodeBit(base + 1) == 0) {
            return 8 + decodeBitTree(base + 2 + 128 + (posState << 3), 3);
        }
        return 16 + decodeBitTree(base + 2 + 256, 8);
    }
    
    /**
     * Giải nén LZMA: byte 0 là thuộc tính, byte 5..8 là kích thước, dữ liệu nén bắt đầu từ byte 13.
     */
    public static byte[] decompress(byte[] inArray) {
        // At least 13 header bytes plus the 5 bytes that prime the range coder are needed.
        if (inArray == null || inArray.length < 18) {
            return null;
        }
        input = inArray;
        int outSize = 0;
        int k;
        for (k = 0; k < 4; k++) {
            // Bytes 5..8 form the size little-endian; a set top bit makes it negative and it is
            // rejected.
            outSize += (input[k + 5] & 0xFF) << (k << 3);
        }
        if (outSize < 0) {
            return null;
        }
        int lc = input[0] & 0xFF;
        int pb = 0;
        // Example: a properties byte of 93 gives pb 2, then lc 3 and lp 0.
        while (lc >= 45) {
            pb++;
            lc -= 45;
        }
        int lp = 0;
        while (lc >= 9) {
            lp++;
            lc -= 9;
        }
        if (probs == null) {
            probs = new short[10240];
        }
        // Each literal context takes 768 probabilities, and there are 1 << (lc + lp) of them; with
        // lc 3 and lp 0 that is 1846 + 6144 = 7990, while any lc + lp above 3 exceeds the table
        // and returns null.
        final int numProbs = 1846 + (768 << lc + lp);
        if (numProbs > probs.length) {
            return null;
        }
        final byte[] output = new byte[outSize];
        int j = 0;
        int n = 0;
        byte previousByte = 0;
        int rep0 = 1;
        int rep1 = 1;
        int rep2 = 1;
        int rep3 = 1;
        int outPos = 0;
        final int posMask = (1 << pb) - 1;
        final int litPosMask = (1 << lp) - 1;
        for (k = 0; k < numProbs; k++) {
            probs[k] = 1024;
        }
        inPos = 13;
        code = 0L;
        range = 0xFFFFFFFFL;
        for (k = 0; k < 5; k++) {
            code = (code << 8) | nextByte();
        }
        while (outPos < outSize) {
            if (inPos > input.length) {
                return null;
            }
            int posState = outPos & posMask;
            if (decodeBit(0 + (j << 4) + posState) == 0) {
                // The literal table is chosen by the low lp bits of the position and the top lc
                // bits of the previous byte.
                int index = 1846 + 768 * (((outPos & litPosMask) << lc) + ((previousByte & 0xFF) >> 8 - lc));
                if (j < 4) {
                    j = 0;
                } else if (j < 10) {
                    j -= 3;
                } else {
                    j -= 6;
                }
                // Right after a match, the literal is decoded against the byte at distance rep0 up
                // to the first bit that differs, then as a plain literal.
                if (n != 0) {
                    int matchSymbol;
                    int matchBit;
                    int bit;
                    int symbol = 1;
                    if (rep0 < 1 || rep0 > outPos) {
                        return null;
                    }
                    matchSymbol = output[outPos - rep0] & 0xFF;
                    do {
                        matchBit = matchSymbol >> 7 & 0x1;
                        matchSymbol <<= 1;
                        bit = decodeBit(index + (matchBit + 1 << 8) + symbol);
                        symbol = (symbol << 1) | bit;
                        if (matchBit != bit) {
                            while (symbol < 256) {
                                symbol = symbol + symbol | decodeBit(index + symbol);
                            }
                            break;
                        }
                    } while (symbol < 256);
                    previousByte = (byte) symbol;
                    n = 0;
                } else {
                    int symbol2 = 1;
                    do {
                        symbol2 = symbol2 + symbol2 | decodeBit(index + symbol2);
                    } while (symbol2 < 256);
                    previousByte = (byte) symbol2;
                }
                output[outPos++] = previousByte;
            } else {
                n = 1;
                int len;
                if (decodeBit(j + 192) == 1) {
                    if (decodeBit(j + 204) == 0) {
                        // A short repeat copies one byte from distance rep0 without reading a
                        // length.
                        if (decodeBit(240 + (j << 4) + posState) == 0) {
                            j = ((j < 7) ? 9 : 11);
                            if (rep0 < 1 || rep0 > outPos) {
                                return null;
                            }
                            previousByte = output[outPos - rep0];
                            output[outPos++] = previousByte;
                            continue;
                        }
                    } else {
                        // Using rep1, rep2 or rep3 moves it to the front and shifts the ones
                        // before it down.
                        int temp;
                        if (decodeBit(j + 216) == 0) {
                            temp = rep1;
                        } else {
                            if (decodeBit(j + 228) == 0) {
                                temp = rep2;
                            } else {
                                temp = rep3;
                                rep3 = rep2;
                            }
                            rep2 = rep1;
                        }
                        rep1 = rep0;
                        rep0 = temp;
                    }
                    len = decodeLength(1332, posState);
                    j = (j < 7) ? 8 : 11;
                } else {
                    rep3 = rep2;
                    rep2 = rep1;
                    rep1 = rep0;
                    j = ((j < 7) ? 7 : 10);
                    len = decodeLength(818, posState);
                    int i = (len < 4 ? len : 3);
                    final int posSlot = decodeBitTree(432 + (i << 6), 6);
                    if (posSlot >= 4) {
                        final int extra = (posSlot >> 1) - 1;
                        // Example: slot 9 gives 3 extra bits over base (2 | 1) << 3 = 24, so
                        // distances 24..31 before the final increment; slots 14 and up read extra
                        // - 4 direct bits and then 4 aligned bits.
                        rep0 = ((2 | (posSlot & 0x1)) << extra);
                        if (posSlot < 14) {
                            rep0 += decodeReverseBitTree(rep0 + 688 - posSlot - 1, extra);
                        } else {
                            rep0 += (int) (decodeDirectBits(extra - 4) << 4);
                            rep0 += decodeReverseBitTree(802, 4);
                        }
                    } else {
                        rep0 = posSlot;
                    }
                    rep0++;
                }
                // A distance that wraps to 0 after the increment marks the end of the stream, and
                // decoding stops.
                if (rep0 == 0) {
                    break;
                }
                if (rep0 < 0 || rep0 > outPos) {
                    return null;
                }
                // Match lengths start at 2; the copy also stops at outSize, so a long match cannot
                // run past the output.
                len += 2;
                do {
                    previousByte = output[outPos - rep0];
                    output[outPos++] = previousByte;
                } while (--len > 0 && outPos < outSize);
            }
        }
        if (inPos > input.length) {
            return null;
        }
        return output;
    }
    
    /**
     * Reads i bits at a fixed even chance by halving range, most significant bit first.
     */
    private static long decodeDirectBits(int i) {
        long result = 0L;
        while (i > 0) {
            range >>= 1;
            result <<= 1;
            if (code >= range) {
                code -= range;
                result |= 1L;
            }
            if (range < 0x1000000) {
                range <<= 8;
                code = (code << 8) | nextByte();
            }
            i--;
        }
        return result;
    }
}
