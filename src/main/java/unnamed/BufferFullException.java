package unnamed;

/**
 * Thrown when the send buffer has no room for another packet.
 */
public class BufferFullException extends Exception {
}
