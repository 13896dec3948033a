package unnamed;

/**
 * ByteBuffer created with the fixed size argument 8192.
 */
final class ChunkBuffer extends ByteBuffer {

    public ChunkBuffer() {
        super(8192);
    }

    /** True while no output is pending, i.e. everything written has been read out. */
    public final boolean hasRemaining() {
        return this.writePos == 0;
    }
}
