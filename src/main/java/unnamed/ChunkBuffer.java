package unnamed;

/**
 * ByteBuffer created with the fixed size argument 8192.
 */
final class ChunkBuffer extends ByteBuffer {

    public ChunkBuffer() {
        super(8192);
    }
}
