/*
 * Decodes a byte payload into acknowledgement ids for one session. gunzip reads the bytes in
 * 8-byte chunks and converts each chunk with ByteUtils.bytesToLong. Each value is appended to the
 * LongVector returned by getAckTracker. That vector is created once in the constructor, so ids
 * from repeated gunzip calls accumulate in it.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class AckReader extends ResponseDecoder{
    private long sessionId;
    private LongVector ackTracker;

    public AckReader(long sessionId) {
        this.sessionId = sessionId;
        this.ackTracker = new LongVector();
    }

    public final LongVector getAckTracker() {
        return this.ackTracker;
    }
    
    public final long getSessionId() {
        return this.sessionId;
    }

    public final int gunzip(byte[] bytes) {
        // Null or empty input leaves the tracker untouched.
        if (bytes == null || bytes.length <= 0) {
            return 0;
        }

        ByteArrayInputStream inputStream0 = new ByteArrayInputStream(bytes);
        DataInputStream inputStream = new DataInputStream(inputStream0);
        try {

            byte[] next;
            // each ACK id is an 8-byte value
            while (inputStream.read(next = new byte[8]) != -1) {
                // A trailing chunk shorter than 8 bytes is still converted. Its unread bytes stay
                // zero in the freshly allocated array.
                long ack = ByteUtils.bytesToLong(next);
                this.ackTracker.add(ack);
            }

        } catch (Exception e) {
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
            }

            try {
                inputStream0.close();
            } catch (IOException e) {
            }
        }

        // The result is 0 on every path, including empty input and read failures, so it carries no
        // count of ids read.
        return 0;
    }
}
