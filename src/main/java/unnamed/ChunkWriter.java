package unnamed;

import java.io.IOException;

/**
 * Destination of the chunks an AsyncByteSink sends in order.
 */
interface ChunkWriter {
    void write(byte[] chunk) throws IOException;
}
