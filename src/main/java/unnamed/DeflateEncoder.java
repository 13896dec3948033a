/*
 * Compresses byte input with deflate-style LZ77 coding through a sliding 8192-byte window, keeping
 * an Adler-32 checksum of every byte taken in. Callers hand over data with setInput, then call
 * deflate repeatedly. deflate copies input into the window, finds repeated strings through hash
 * chains, and passes literals, matches and finished blocks to a BlockWriter bound to the same
 * ChunkBuffer. setLevel chooses one of three strategies, stored, greedy or lazy, from
 * CompressionLevelTables, and flushes what the old strategy still held before switching.
 */
package unnamed;

final class DeflateEncoder implements CompressionLevelTables {
    /**
     * Rolling hash of the bytes at pos. insertString masks it to 12 bits after each 4-bit shift,
     * so only the last three bytes fed in affect the bucket.
     */
    private int hashValue;
    /**
     * Maps each bucket to the most recent window position with that hash. 0 doubles as the empty
     * marker, which is why pos and flushPos start at 1 and why slideWindow maps dropped positions
     * to 0.
     */
    private short[] head;
    /**
     * Ring of 4096 links indexed by pos & 4095, each pointing to the previous position that fell
     * into the same bucket.
     */
    private short[] prevChain;
    private int matchStart;
    private int matchLength;
    /**
     * True in lazy mode when the byte at pos - 1 has been passed over but not yet written, because
     * a match starting at pos might still be chosen instead.
     */
    private boolean hasPendingByte;
    /**
     * Start of the window bytes not yet written out in a block. Every write path advances it to
     * the end of what it wrote.
     */
    private int flushPos;
    private int pos;
    /**
     * Bytes already copied into the window after pos but not yet coded.
     */
    private int lookahead;
    private byte[] window;
    private int flushMode;
    private int chainLimit;
    private int goodLength;
    private int niceLength;
    private int lazyMatchLimit;
    private int strategy;
    /**
     * The caller's array is kept by reference. Bytes inPos..inEnd are copied into the window only
     * as deflate runs, so the array must not change until needsInput returns true.
     */
    private byte[] input;
    private int totalIn;
    private int inPos;
    private int inEnd;
    private ChunkBuffer source;
    private BlockWriter blockWriter;
    private Adler32Checksum checksum;

    DeflateEncoder(ChunkBuffer source) {
        this.source = source;
        this.blockWriter = new BlockWriter(source);
        this.checksum = new Adler32Checksum();
        this.window = new byte[8192];
        this.head = new short[4096];
        this.prevChain = new short[4096];
        this.pos = 1;
        this.flushPos = 1;
    }

    public final void reset() {
        this.blockWriter.reset();
        this.checksum.reset();
        this.pos = 1;
        this.flushPos = 1;
        this.lookahead = 0;
        this.totalIn = 0;
        this.hasPendingByte = false;
        // 2 is the floor that longestMatch starts from, so the first search accepts only matches
        // of at least 3 bytes.
        this.matchLength = 2;
        int i;
        // Zeroing both tables marks every bucket and link as empty, so no chain can reach data
        // from before the reset.
        for (i = 0; i < 4096; ++i) {
            this.head[i] = 0;
        }

        for (i = 0; i < 4096; ++i) {
            this.prevChain[i] = 0;
        }
    }

    public final void resetChecksum() {
        this.checksum.reset();
    }

    /**
     * Adler-32 value over every input byte copied into the window since the last reset.
     */
    public final int getChecksum() {
        return ((int) this.checksum.getValue());
    }

    public final void setFlushMode(int flushMode) {
        this.flushMode = flushMode;
    }

    public final void setLevel(int level) {
        this.lazyMatchLimit = CompressionLevelTables.goodLengths[level];
        this.goodLength = CompressionLevelTables.lazyLimits[level];
        this.niceLength = CompressionLevelTables.niceLengths[level];
        this.chainLimit = CompressionLevelTables.chainLimits[level];
        // A strategy change first finishes what the old strategy left in the window. Stored mode
        // writes its pending raw bytes and seeds the hash it never maintained. Greedy mode closes
        // its block. Lazy mode writes its held-back literal before closing the block and restoring
        // the match floor.
        if (CompressionLevelTables.functionIndexes[level] != this.strategy) {
            switch (this.strategy) {
                case 0: {
                    if (this.pos > this.flushPos) {
                        this.blockWriter.writeStored(this.window, this.flushPos, this.pos - this.flushPos, false);
                        this.flushPos = this.pos;
                    }
                    this.updateHash();
                    break;
                }
                case 1: {
                    if (this.pos > this.flushPos) {
                        this.blockWriter.writeBlock(this.window, this.flushPos, this.pos - this.flushPos, false);
                        this.flushPos = this.pos;
                    }
                    break;
                }
                case 2: {
                    if (this.hasPendingByte) {
                        this.blockWriter.writeLiteral(this.window[this.pos - 1] & 0xFF);
                    }
                    if (this.pos > this.flushPos) {
                        this.blockWriter.writeBlock(this.window, this.flushPos, this.pos - this.flushPos, false);
                        this.flushPos = this.pos;
                    }
                    this.hasPendingByte = false;
                    this.matchLength = 2;
                    break;
                }
                default:
                    break;
            }

            this.strategy = CompressionLevelTables.functionIndexes[level];
        }
    }

    /**
     * Seeds the hash from the bytes at pos and pos + 1, and insertString folds in pos + 2. Callers
     * need at least two bytes of lookahead.
     */
    private void updateHash() {
        this.hashValue = this.window[this.pos] << 4 ^ this.window[this.pos + 1];
    }

    /**
     * Example: with bytes 97, 98, 99 at pos, updateHash gives 1650, and this gives ((1650 << 4) ^
     * 99) & 0xFFF = 1859. The position is linked in front of that bucket's chain, and the previous
     * head is returned, which is 0 when the bucket was empty.
     */
    private int insertString() {
        int hash = ((this.hashValue << 4 ^ this.window[this.pos + 2]) & 0xFFF);
        this.prevChain[this.pos & 4095] = this.head[hash];
        this.head[hash] = ((short) this.pos);
        this.hashValue = hash;
        return this.prevChain[this.pos & 4095] & 65535;
    }

    /**
     * The upper half moves down and every stored position drops by 4096. Chain entries under 4096
     * pointed into the discarded half and become 0, which ends their chains. For example, a head
     * of 5000 becomes 904 and a head of 3000 becomes 0.
     */
    private void slideWindow() {
        System.arraycopy(this.window, 4096, this.window, 0, 4096);
        this.matchStart -= 4096;
        this.pos -= 4096;
        this.flushPos -= 4096;
        int i;
        for (i = 0; i < 4096; ++i) {
            int value = this.head[i] & 65535;
            this.head[i] = (value >= 4096 ? ((short)(value - 4096)) : 0);
        }

        for (i = 0; i < 4096; ++i) {
            int value = this.prevChain[i] & 65535;
            this.prevChain[i] = (value >= 4096 ? ((short)(value - 4096)) : 0);
        }
    }

    /**
     * Walks the chain from curMatch, recording the longest match in matchStart and matchLength. It
     * returns true only when that match is at least 3 bytes long.
     */
    private boolean longestMatch(int curMatch) {
        int chainLength = this.chainLimit;
        int niceLen = this.niceLength;
        short[] prev = this.prevChain;
        int scan = this.pos;
        int bestEnd = this.pos + this.matchLength;
        int bestLen = Math.max(this.matchLength, 2);
        // Candidates at or below pos - 3834 (3834 is 4096 - 262) end the walk. With pos 5000, the
        // walk stops at the first candidate at or below 1166.
        int limit = Math.max(this.pos - 3834, 0);
        // At most 258 bytes are compared, the deflate maximum match length.
        int strEnd = scan + 258 - 1;
        // A candidate is rejected cheaply unless it agrees at the last two bytes of the current
        // best and at its first two bytes.
        byte scanEnd1 = this.window[bestEnd - 1];
        byte scanEnd = this.window[bestEnd];
        // Once the current best already reaches lazyMatchLimit, only a quarter of the chain budget
        // is searched; for example, 32 links become 8.
        if(bestLen >= this.lazyMatchLimit) {
            chainLength >>= 2;
        }

        // A match can't use more bytes than lookahead holds, so reaching that length ends the
        // search early.
        if(niceLen > this.lookahead) {
            niceLen = this.lookahead;
        }

        do {
            if(this.window[curMatch + bestLen] == scanEnd && this.window[curMatch + bestLen - 1] == scanEnd1 && this.window[curMatch] == this.window[scan] && this.window[curMatch + 1] == this.window[scan + 1]) {
                int match = curMatch + 2;
                scan += 2;
                // compare eight bytes per step until a mismatch or the maximum match length
                while(this.window[++scan] == this.window[++match] && this.window[++scan] == this.window[++match] && this.window[++scan] == this.window[++match] && this.window[++scan] == this.window[++match] && this.window[++scan] == this.window[++match] && this.window[++scan] == this.window[++match] && this.window[++scan] == this.window[++match] && this.window[++scan] == this.window[++match] && scan < strEnd) {
                }

                if(scan > bestEnd) {
                    this.matchStart = curMatch;
                    bestEnd = scan;
                    if((bestLen = scan - this.pos) >= niceLen) {
                        break;
                    }

                    scanEnd1 = this.window[bestEnd - 1];
                    scanEnd = this.window[bestEnd];
                }

                scan = this.pos;
            }
        }
        while((curMatch = prev[curMatch & 4095] & 65535) > limit && --chainLength != 0);

        // Clipped to lookahead because the comparison can run into window bytes beyond the filled
        // data.
        this.matchLength = Math.min(bestLen, this.lookahead);
        if(this.matchLength >= 3) {
            return true;
        }

        return false;
    }

    /**
     * Returns the progress flag of the last pass: false when the strategy stalled for want of
     * input or wrote the final block, and true when it could go on. Passes repeat only while
     * source.hasRemaining() is true and progress was made.
     */
    public final boolean deflate(boolean flush, boolean finish) {
        boolean progress;
        do {
            // Sliding before filling frees the upper half for new input once pos has come within
            // 262 bytes of the end.
            if(this.pos >= 8192 - 262) {
                this.slideWindow();
            }

            while(this.lookahead < 262 && this.inPos < this.inEnd) {
                // The copy size is the free space after the filled part of the window, clipped to
                // the input that remains. The checksum covers exactly the bytes copied.
                int count = 8192 - this.lookahead - this.pos;
                if(count > this.inEnd - this.inPos) {
                    count = this.inEnd - this.inPos;
                }

                System.arraycopy(this.input, this.inPos, this.window, this.pos + this.lookahead, count);
                this.checksum.update(this.input, this.inPos, count);
                this.inPos += count;
                this.totalIn += count;
                this.lookahead += count;
            }

            if(this.lookahead >= 3) {
                this.updateHash();
            }

            // finishInput means a flush was asked for and all input has been copied, so the tail
            // is coded even with fewer than 262 bytes ahead.
            boolean finishInput = flush && this.inPos == this.inEnd;
            switch(this.strategy) {
                // stored blocks
                case 0: {
                    if(!finishInput && this.lookahead == 0) {
                        progress = false;
                    }
                    else {
                        this.pos += this.lookahead;
                        this.lookahead = 0;
                        int storedLen = this.pos - this.flushPos;
                        // All filled bytes count as coded at once, but they are held back until
                        // the run reaches MAX_VALUE, input is being finished, or a run starting in
                        // the lower half reaches 3834 bytes. In the last case, a slide would
                        // otherwise drop bytes not yet written.
                        if(storedLen < CompressionLevelTables.MAX_VALUE && (this.flushPos >= 4096 || storedLen < 3834) && !finishInput) {
                            progress = true;
                        }
                        else {
                            boolean lastBlock = finish;
                            // An overlong run is split: this block is never marked last, and
                            // because progress stays true, the remainder goes out on a later pass.
                            if(storedLen > CompressionLevelTables.MAX_VALUE) {
                                storedLen = CompressionLevelTables.MAX_VALUE;
                                lastBlock = false;
                            }

                            this.blockWriter.writeStored(this.window, this.flushPos, storedLen, lastBlock);
                            this.flushPos += storedLen;
                            progress = !lastBlock;
                        }
                    }
                    break;
                }
                // greedy matching
                case 1: {
                    // Coding waits for 262 bytes ahead, enough for the longest match plus hashing,
                    // unless input is being finished.
                    if(this.lookahead >= 262 || finishInput) {
                        while(true) {
                            if(this.lookahead < 262 && !finishInput) {
                                progress = true;
                                break;
                            }

                            // When the data runs out while finishing, the block is closed, marked
                            // final only if finish was asked, and the pass reports no progress.
                            if(this.lookahead == 0) {
                                this.blockWriter.writeBlock(this.window, this.flushPos, this.pos - this.flushPos, finish);
                                this.flushPos = this.pos;
                                progress = false;
                                break;
                            }

                            if(this.pos > 7930) {
                                this.slideWindow();
                            }

                            int hashHead;
                            // A match is searched only with three bytes ahead, a nonzero chain
                            // head within 3834 bytes, and flushMode other than 2. Otherwise the
                            // byte is written as a literal.
                            if(this.lookahead >= 3 && (hashHead = this.insertString()) != 0 && this.flushMode != 2 && this.pos - hashHead <= 3834 && this.longestMatch(hashHead)) {
                                this.blockWriter.writeMatch(this.pos - this.matchStart, this.matchLength);
                                this.lookahead -= this.matchLength;
                                // Short matches get every inner position hashed so later strings
                                // can refer to them. For a length-4 match, the loop inserts pos +
                                // 1 to pos + 3 and the final increment lands on pos + 4. For
                                // longer matches, pos jumps past the match and only the two-byte
                                // hash is re-seeded.
                                if(this.matchLength <= this.goodLength && this.lookahead >= 3) {
                                    while(--this.matchLength > 0) {
                                        ++this.pos;
                                        this.insertString();
                                    }

                                    ++this.pos;
                                }
                                else {
                                    this.pos += this.matchLength;
                                    if(this.lookahead >= 2) {
                                        this.updateHash();
                                    }
                                }

                                // Reset so the next longestMatch call again demands at least 3
                                // bytes.
                                this.matchLength = 2;
                                continue;
                            }

                            this.blockWriter.writeLiteral(this.window[this.pos] & 255);
                            ++this.pos;
                            --this.lookahead;
                            // A full BlockWriter ends the pass with a block, which is final only
                            // when finishing with nothing left ahead.
                            if(this.blockWriter.isFull()) {
                                boolean lastBlock = finish && this.lookahead == 0;
                                this.blockWriter.writeBlock(this.window, this.flushPos, this.pos - this.flushPos, lastBlock);
                                this.flushPos = this.pos;
                                progress = !lastBlock;
                                break;
                            }
                        }
                    }
                    else {
                        progress = false;
                    }
                    break;
                }
                // lazy matching
                case 2: {
                    // Each step searches at pos but decides for pos - 1. A match found at pos - 1
                    // is emitted only if the match found at pos is not longer.
                    lazy: {
                        if(this.lookahead >= 262 || finishInput) {
                            do {
                                if(this.lookahead < 262 && !finishInput) {
                                    progress = true;
                                    break lazy;
                                }

                                if(this.lookahead == 0) {
                                    if(this.hasPendingByte) {
                                        this.blockWriter.writeLiteral(this.window[this.pos - 1] & 255);
                                    }

                                    this.hasPendingByte = false;
                                    this.blockWriter.writeBlock(this.window, this.flushPos, this.pos - this.flushPos, finish);
                                    this.flushPos = this.pos;
                                    progress = false;
                                    break lazy;
                                }

                                if(this.pos >= 7930) {
                                    this.slideWindow();
                                }

                                int prevMatchStart = this.matchStart;
                                int prevMatchLength = this.matchLength;
                                if(this.lookahead >= 3) {
                                    int hashHead = this.insertString();
                                    // Short matches are dropped in two cases: any match of up to 5
                                    // bytes when flushMode is 1, or a 3-byte match more than 4096
                                    // bytes back. Setting matchLength to 2 sends the comparison
                                    // below to the literal branch.
                                    if(this.flushMode != 2 && hashHead != 0 && this.pos - hashHead <= 3834 && this.longestMatch(hashHead) && this.matchLength <= 5 && (this.flushMode == 1 || this.matchLength == 3 && this.pos - this.matchStart > 4096)) {
                                        this.matchLength = 2;
                                    }
                                }

                                if(prevMatchLength >= 3 && this.matchLength <= prevMatchLength) {
                                    // The saved match began at pos - 1, hence the distance.
                                    // Example: for saved length 5, the loop moves pos three times,
                                    // inserting each new position. The final increment makes four
                                    // steps, so pos ends just past the match, which covered pos -
                                    // 1 to pos + 3.
                                    this.blockWriter.writeMatch(this.pos - 1 - prevMatchStart, prevMatchLength);
                                    prevMatchLength -= 2;
                                    do {
                                        ++this.pos;
                                        --this.lookahead;
                                        if(this.lookahead >= 3) {
                                            this.insertString();
                                        }
                                    }
                                    while(--prevMatchLength > 0);

                                    ++this.pos;
                                    --this.lookahead;
                                    this.hasPendingByte = false;
                                    this.matchLength = 2;
                                }
                                else {
                                    // When no match wins, the byte held from the previous step is
                                    // written as a literal and the current byte becomes the held
                                    // one.
                                    if(this.hasPendingByte) {
                                        this.blockWriter.writeLiteral(this.window[this.pos - 1] & 255);
                                    }

                                    this.hasPendingByte = true;
                                    ++this.pos;
                                    --this.lookahead;
                                }
                            }
                            while(!this.blockWriter.isFull());

                            // The held byte is left out of the block because it has not been coded
                            // yet. It stays in the window from flushPos on, and its presence keeps
                            // this block from being final.
                            int blockLen = this.pos - this.flushPos;
                            if(this.hasPendingByte) {
                                --blockLen;
                            }

                            boolean lastBlock = finish && this.lookahead == 0 && !this.hasPendingByte;
                            this.blockWriter.writeBlock(this.window, this.flushPos, blockLen, lastBlock);
                            this.flushPos += blockLen;
                            progress = !lastBlock;
                        }
                        else {
                            progress = false;
                        }
                    }
                    break;
                }
                default: {
                    progress = false;
                    break;
                }
            }
        }
        while(this.source.hasRemaining() && progress);

        return progress;
    }

    public final void setInput(byte[] input, int offset, int length) {
        // While bytes of the previous array remain, setInput throws; deflate must be called until
        // needsInput is true.
        if(this.inPos < this.inEnd) {
            throw new InvalidStateException("Old input was not completely processed");
        }

        int end = offset + length;
        // The check also catches overflow. Example: offset 10 with length Integer.MAX_VALUE wraps
        // end negative, so offset <= end fails and ArrayIndexOutOfBoundsException is thrown. A
        // zero length is accepted and leaves needsInput true.
        if(offset >= 0 && offset <= end && end <= input.length) {
            this.input = input;
            this.inPos = offset;
            this.inEnd = end;
            return;
        }

        throw new ArrayIndexOutOfBoundsException();
    }

    /**
     * True once every byte from the last setInput has been copied into the window, though not
     * necessarily coded. That is when setInput may be called again.
     */
    public final boolean needsInput() {
        if(this.inEnd == this.inPos) {
            return true;
        }

        return false;
    }
}
