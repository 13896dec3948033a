package unnamed;

/**
 * Receives the results of PacketSource operations on the worker thread.
 */
public interface PacketHandler {
    /**
     * @param key    the message id the operation was for
     * @param data   the stored bytes (load), or null when the record is missing
     * @param status the operation code, or -105 when the store could not be read
     */
    void onDbResult(long key, byte[] data, int status);
}
