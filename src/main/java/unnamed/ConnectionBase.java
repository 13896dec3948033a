package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.SocketConnection;

/**
 * Base class holding a socket connection and its streams, with a helper
 * that writes data in chunks of at most 5120 bytes.
 */
public class ConnectionBase {

    /** The socket connection. */
    protected SocketConnection socket;

    /** The output stream of the connection. */
    protected OutputStream output;

    /** The input stream of the connection. */
    protected InputStream input = null;

    /** Creates a connection holder with no socket and no streams. */
    public ConnectionBase() {
        output = null;
        socket = null;
    }

    /**
     * Closes all open streams and the underlying socket connection.
     * Each resource is closed independently; an {@code IOException} on one
     * resource does not prevent attempts to close the remaining resources.
     */
    public void close() {
        // The fields are not cleared, so a second close calls close on the same objects again.
        if (input != null) {
            try {
                input.close();
            } catch (IOException e) {
            }
        }
        if (output != null) {
            try {
                output.close();
            } catch (IOException e) {
            }
        }
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Writes a byte array to the given output stream. When the array length is
     * below the 5120-byte buffer size, the entire byte array is written directly:
     *
     * <pre>  if (b.length < 5120) { os.write(b); }</pre>
     *
     * Larger byte arrays are decomposed into chunked buffers of at most 5120
     * bytes each, with each chunk written sequentially until all bytes are sent.
     * Null or empty arrays and a null stream are ignored.
     *
     * @param os the output stream to receive the bytes
     * @param b  the byte array to write in chunks
     * @throws IOException if the underlying stream raises an error
     */
    protected static void writeChunked(OutputStream os, byte[] b)
            throws IOException {

        if (os != null && b != null && b.length != 0) {
            // Arrays shorter than 5120 bytes go out in one write. An array of exactly 5120 bytes
            // takes the chunked path as a single chunk.
            if (b.length < 5120) {
                os.write(b);
            } else {
                ByteArrayInputStream bais = new ByteArrayInputStream(b);
                DataInputStream dis = new DataInputStream(bais);
                int remaining = b.length;
                while (remaining > 0) {
                    // Example: 12000 bytes go out as chunks of 5120, 5120 and 1760.
                    int writesize = Math.min(remaining, 5120);
                    byte[] tmp = new byte[writesize];
                    // A ByteArrayInputStream with at least writesize bytes left returns the full
                    // chunk, so read equals writesize here.
                    int read = dis.read(tmp, 0, writesize);
                    os.write(tmp, 0, read);
                    remaining -= writesize;
                }
                try {
                    dis.close();
                } catch (IOException ex) {
                }
                try {
                    bais.close();
                } catch (IOException ex) {
                }
            }
            // The flush runs once after either path. Null or empty input writes and flushes
            // nothing.
            os.flush();
        }
    }
}
